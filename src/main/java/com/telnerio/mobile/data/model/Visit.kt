package com.telnerio.mobile.data.model

/**
 * Every field has a default, so a visit can be built with no arguments; the flags start false.
 */
data class Visit(
    val id: String? = null,
    val customerId: String? = null,
    val customerName: String? = null,
    val customerType: String? = null,
    val area: String? = null,
    val status: String? = null,
    val statusText: String? = null,
    val plannedDate: String? = null,
    val purposeId: String? = null,
    val purpose: String? = null,
    val planNote: String? = null,
    val plannedBy: String? = null,
    val checkInAt: String? = null,
    val checkOutAt: String? = null,
    val locationText: String? = null,
    val far: Boolean = false,
    val outcomeText: String? = null,
    val canEdit: Boolean = false,
    val canStart: Boolean = false,
    val canCheckOut: Boolean = false,
)
