package com.telnerio.mobile.data.model

/** 单日打卡记录 */
data class AttendanceDay(
    val date: String? = null,
    val dayName: String? = null,
    val checkIn: String? = null,          // 上班打卡
    val checkOut: String? = null,         // 下班打卡
    val status: Int = 0,                  // 打卡状态
    val statusText: String? = null,
    val lateMinutes: Int = 0,
    val earlyLeaveMinutes: Int = 0,
    val overtimeMinutes: Int = 0,
    val workedMinutes: Int = 0,           // 实际工时(分钟)
    val notes: String? = null,
)
