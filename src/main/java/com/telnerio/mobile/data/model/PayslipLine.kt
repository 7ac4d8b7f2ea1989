/*
 * Holds one named payslip amount with an optional note.
 */
package com.telnerio.mobile.data.model

data class PayslipLine(
    val name: String? = null,
    val amount: Double = 0.0,
    val note: String? = null
)
