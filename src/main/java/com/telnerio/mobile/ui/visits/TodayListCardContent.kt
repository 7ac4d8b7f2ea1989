package com.telnerio.mobile.ui.visits

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Full-width lazy-list card in the secondary container colour; onGoCustomers passes unchanged to
 * the body, so the caller decides what it does.
 */
private class TodayListCardContent(
    private val onGoCustomers: () -> Unit,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun LazyItemScope.invoke() {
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
