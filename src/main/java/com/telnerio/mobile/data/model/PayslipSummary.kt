/*
 * Holds one payslip's list entry: ids, period, gross and net.
 */
package com.telnerio.mobile.data.model

data class PayslipSummary(
    val runId: String? = null,
    val lineId: String? = null,
    val year: Int = 0,
    val month: Int = 0,
    val monthName: String? = null,
    val gross: Double = 0.0,
    val net: Double = 0.0,
    val title: String? = null,
) {
    /**
     * Prefers title, otherwise month name or month number plus year; with no title or name, month
     * 3 gives "3 " followed by the year.
     */
    val displayName: String get() = title ?: "${monthName ?: month} $year"
}
