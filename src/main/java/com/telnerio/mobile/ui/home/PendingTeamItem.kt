/*
 * Wraps PendingTeamCard as a lazy list item over a HomeData snapshot; the scope argument is
 * unused.
 */
package com.telnerio.mobile.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.telnerio.mobile.data.model.HomeData

/** Pending team requests item. */
internal class PendingTeamItem(
    private val data: HomeData,
    private val onOpenTeam: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Rows are passed as given, with no empty check here.
        PendingTeamCard(rows = data.pendingTeamRequests, onOpenTeam = onOpenTeam)
    }
}
