/*
 * Row content that shows the label half of a label-and-action pair; the paired action is never
 * called here.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class VisitCardPrimaryText(
    private val primary: Pair<String, () -> Unit>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(primary.first)
    }
}
