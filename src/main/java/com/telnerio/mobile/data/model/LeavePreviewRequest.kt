package com.telnerio.mobile.data.model

/** Body de la preview de una solicitud de ausencia. */
data class LeavePreviewRequest(
    val leaveTypeId: String,
    val startDate: String,
    val endDate: String,
    val substituteEmployeeId: String? = null,
)
