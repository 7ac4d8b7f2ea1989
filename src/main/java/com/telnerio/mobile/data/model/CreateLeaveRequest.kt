/*
 * Carries a leave type, a start and end date, and an optional reason.
 */
package com.telnerio.mobile.data.model

/**
 * substituteEmployeeId defaults to null, so callers may omit it.
 */
data class CreateLeaveRequest(
    val leaveTypeId: String,
    val startDate: String,
    val endDate: String,
    val reason: String?,
    val substituteEmployeeId: String? = null,
)
