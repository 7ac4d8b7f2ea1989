/*
 * Carries an unplanned visit's customer and coordinates; only the purpose and accuracy may be
 * null.
 */
package com.telnerio.mobile.data.model

data class UnplannedVisitRequest(
    val customerId: String,
    val purposeId: String?,
    val latitude: Double,
    val longitude: Double,
    val accuracyMeters: Double?,
    val isMock: Boolean
)
