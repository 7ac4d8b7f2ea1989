package com.telnerio.mobile.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.telnerio.mobile.data.model.LeaveBalance

/** Lazy list item content: a [BalanceCard] for the balance at an index. */
class BalancesRowItem(
    private val items: List<LeaveBalance>,
    private val onClick: () -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every card shares one onClick, so a tap never tells which balance was chosen.
        BalanceCard(balance = items[index], onClick = onClick)
    }
}
