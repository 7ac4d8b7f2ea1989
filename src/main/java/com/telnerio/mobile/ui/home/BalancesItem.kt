/*
 * Lazy list item built from a HomeData snapshot; the scope argument is unused and the callback
 * goes to the row unchanged.
 */
package com.telnerio.mobile.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.HomeData
import com.telnerio.mobile.ui.components.EmptyBox

/** Leave balances item: an empty box when there are none, otherwise the balances row. */
internal class BalancesItem(
    private val data: HomeData,
    private val onOpenLeaves: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // A null balances list is treated like an empty one, so both land in the empty-box branch.
        val items = data.balances ?: emptyList()
        if (items.isEmpty()) {
            EmptyBox(stringResource(R.string.no_balances))
        } else {
            BalancesRow(items = items, onOpenLeaves = onOpenLeaves)
        }
    }
}
