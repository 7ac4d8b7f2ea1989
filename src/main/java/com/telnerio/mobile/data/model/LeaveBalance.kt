package com.telnerio.mobile.data.model

/** Una línea del saldo vacacional. */
data class LeaveBalance(
    val leaveTypeId: String? = null,
    val leaveTypeName: String? = null,
    val entitled: Double = 0.0,
    val used: Double = 0.0,
    val pending: Double = 0.0,
    val remaining: Double = 0.0,
)
