/*
 * Exposes PayslipContent as one stored composable lambda that takes a PayslipDetail, ready to pass
 * where a content slot is expected.
 */
package com.telnerio.mobile.ui.payslips

import androidx.compose.runtime.Composable

import com.telnerio.mobile.data.model.PayslipDetail

object PayslipDetailScreenSlots {
    /**
     * Single shared lambda that renders a detail through PayslipContent.
     */
    internal val payslipContent: @Composable (PayslipDetail) -> Unit = { detail ->
        PayslipContent(detail)
    }
}
