/*
 * Holds one payslip: employer and employee details, attendance day counts, totals, and itemized
 * earnings and deductions.
 */
package com.telnerio.mobile.data.model

/**
 * Every field has a default, so absent values read as null or zero, and the line lists may be null
 * rather than empty.
 */
data class PayslipDetail(
    val companyName: String? = null,
    val year: Int = 0,
    val month: Int = 0,
    val monthName: String? = null,
    val employeeName: String? = null,
    val employeeNumber: String? = null,
    val jobTitle: String? = null,
    val branchName: String? = null,
    val workingDays: Double = 0.0,
    val presentDays: Double = 0.0,
    val absentDays: Double = 0.0,
    val gross: Double = 0.0,
    val totalDeductions: Double = 0.0,
    val net: Double = 0.0,
    val earnings: List<PayslipLine>? = null,
    val deductions: List<PayslipLine>? = null,
    val title: String? = null
)
