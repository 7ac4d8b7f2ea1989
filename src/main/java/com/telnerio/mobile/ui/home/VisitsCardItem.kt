/*
 * Draws a tappable full-width card that calls the given callback; it reads no data and ignores the
 * scope argument.
 */
package com.telnerio.mobile.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telnerio.mobile.R

/** Full-width card that opens the visits screen. */
internal class VisitsCardItem(private val onOpenVisits: () -> Unit) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The click handler sits on the whole card, so tapping either label or the padding opens
        // visits.
        Card(
            onClick = onOpenVisits,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The row fills the card so SpaceBetween can push the title to the start and the
            // see-all label to the end, both inset 20 dp.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(stringResource(R.string.visits))
                Text(stringResource(R.string.see_all))
            }
        }
    }
}
