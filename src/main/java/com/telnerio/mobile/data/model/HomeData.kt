/*
 * Groups attendance, balances, payslip and two counts; each defaults to null or zero when absent.
 */
package com.telnerio.mobile.data.model

data class HomeData(
    val today: TodayAttendance? = null,
    val balances: List<LeaveBalance>? = null,
    val lastPayslip: PayslipSummary? = null,
    val unreadNotifications: Int = 0,
    val pendingTeamRequests: Int = 0,
)
