package com.telnerio.mobile.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telnerio.mobile.R

/** Full-width card that opens the visits screen. */
internal class VisitsCardItem(private val onOpenVisits: () -> Unit) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The whole card is the click target, so a tap anywhere opens visits.
        androidx.compose.material3.Card(
            onClick = onOpenVisits,
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
        ) {
            // SpaceBetween pushes the two labels to opposite edges; the padding stays inside the
            // clickable card area.
            androidx.compose.foundation.layout.Row(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
            ) {
                androidx.compose.material3.Text(stringResource(R.string.visits))
                androidx.compose.material3.Text(stringResource(R.string.see_all))
            }
        }
    }
}
