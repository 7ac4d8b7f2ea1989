/*
 * Carries a customer id, date string, optional purpose id and note.
 */
package com.telnerio.mobile.data.model

data class PlanVisitRequest(
    val customerId: String,
    val date: String,
    val purposeId: String?,
    val note: String?
)
