/*
 * Holds one leave request as a plain value; every field has a default, so all arguments are
 * optional.
 */
package com.telnerio.mobile.data.model

/**
 * days is a Double, so it can hold fractional counts.
 */
data class LeaveRequestItem(
    val id: String? = null,
    val leaveTypeName: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val days: Double = 0.0,
    val reason: String? = null,
    val status: Int = 0,
    val statusText: String? = null,
    val decisionNote: String? = null,
    val createdAt: String? = null,
    val canCancel: Boolean = false,
    val substituteName: String? = null
)
