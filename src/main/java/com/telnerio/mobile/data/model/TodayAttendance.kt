/*
 * Holds a day's attendance; absent text fields become null, numeric ones zero.
 */
package com.telnerio.mobile.data.model

data class TodayAttendance(
    val date: String? = null,
    val checkIn: String? = null,
    val checkOut: String? = null,
    val status: Int = 0,
    val statusText: String? = null,
    val lateMinutes: Int = 0
)
