/*
 * Wraps LastPayslipCard as a lazy list item for one PayslipSummary; the scope argument is ignored.
 */
package com.telnerio.mobile.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.telnerio.mobile.data.model.PayslipSummary

internal class LastPayslipItem(
    private val payslip: PayslipSummary,
    private val onOpenPayslip: (String, String) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // This item never calls the two-String callback itself; it only forwards it.
        LastPayslipCard(ps = payslip, onOpenPayslip = onOpenPayslip)
    }
}
