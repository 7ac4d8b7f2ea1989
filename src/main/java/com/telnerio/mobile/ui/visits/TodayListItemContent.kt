/*
 * Renders one visit row and gives the card at most one primary action, chosen from the visit's
 * state.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.Visit

private class TodayListItemContent(
    private val items: List<Visit>,
    private val busy: Boolean,
    private val onCheckOut: (Visit) -> Unit,
    private val data: VisitsData,
    private val onStart: (Visit) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val visit = items[index]
        // Check-out takes priority over start. Start is offered only while no visit is in
        // progress, so a startable visit gets no action while another visit runs. In every other
        // case the card gets null.
        val primary = when {
            visit.canCheckOut ->
                stringResource(R.string.end_visit) to { onCheckOut(visit) }
            visit.canStart && data.inProgress == null ->
                stringResource(R.string.start_visit) to { onStart(visit) }
            else -> null
        }
        VisitCard(visit, busy, primary, null, null)
    }
}
