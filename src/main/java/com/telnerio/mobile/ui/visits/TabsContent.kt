/*
 * Draws three tabs selected by the index in tab; a click writes that tab's index back into the
 * shared state.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.telnerio.mobile.R

@Composable
private fun TabsContent(tab: MutableState<Int>) {
    // Index 0 is today and 2 customers, values VisitsContent also relies on.
    Tab(selected = tab.value == 0, onClick = remember(tab) { { tab.value = 0 } }, text = todayTabLabel)
    Tab(selected = tab.value == 1, onClick = remember(tab) { { tab.value = 1 } }, text = planTabLabel)
    Tab(selected = tab.value == 2, onClick = remember(tab) { { tab.value = 2 } }, text = customersTabLabel)
}

/**
 * Kept top-level so every Tab gets one stable label lambda across recompositions.
 */
private val todayTabLabel: @Composable () -> Unit = { Text(stringResource(R.string.today)) }
private val planTabLabel: @Composable () -> Unit = { Text(stringResource(R.string.my_plan)) }
private val customersTabLabel: @Composable () -> Unit = { Text(stringResource(R.string.customers)) }
