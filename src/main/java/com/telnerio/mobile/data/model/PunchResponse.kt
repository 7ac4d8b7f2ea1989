/*
 * Holds a punch result; every field defaults to null when absent.
 */
package com.telnerio.mobile.data.model

data class PunchResponse(
    val action: String? = null,
    val time: String? = null,
    val distanceMeters: Double? = null,
    val message: String? = null
)
