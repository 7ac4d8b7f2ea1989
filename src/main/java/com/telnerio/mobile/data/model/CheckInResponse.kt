package com.telnerio.mobile.data.model

/** 外出签到响应 */
data class CheckInResponse(
    val visitId: String? = null,
    val check: String? = null,
    val distanceMeters: Double? = null, // 距目的地距离(米)
    val message: String? = null,
)
