/*
 * Draws the empty state of a lazy list as a full-width card in the theme's secondary container
 * colour, holding a message and a button. The card content goes to TodayListCardBody, which stacks
 * the text above the button. The button is wired straight to the caller's onGoCustomers callback,
 * so whatever it does on click is decided by the caller.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telnerio.mobile.R

private class TodayListCardContent(
    private val onGoCustomers: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.secondaryContainer,
            ),
        ) {
            TodayListCardBody(onGoCustomers = onGoCustomers)
        }
    }
}

@Composable
private fun TodayListCardBody(onGoCustomers: () -> Unit) {
    // The 16 dp padding keeps the text and button clear of the card edges.
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(R.string.no_visits_today))
        TextButton(onClick = onGoCustomers) { Text(stringResource(R.string.customers)) }
    }
}
