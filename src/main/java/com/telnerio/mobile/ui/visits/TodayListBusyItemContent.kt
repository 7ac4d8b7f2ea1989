/*
 * Renders the visit at a lazy-list index as a VisitCard with the shared busy flag and every
 * optional argument left null.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.telnerio.mobile.data.model.Visit

private class TodayListBusyItemContent(
    private val items: List<Visit>,
    private val busy: Boolean,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        VisitCard(items[index], busy, null, null, null)
    }
}
