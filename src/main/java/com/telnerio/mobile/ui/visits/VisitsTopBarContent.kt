/*
 * Top-bar row content: a single RefreshAction that calls refresh on the held VisitsViewModel
 * through a bound reference.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.telnerio.mobile.ui.components.RefreshAction

private class VisitsTopBarContent(
    private val vm: VisitsViewModel,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        RefreshAction(vm::refresh)
    }
}
