package com.telnerio.mobile.ui.visits

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Tab 0 is today's list and tabs 1 and 2 show the plan. Each click callback is remembered per
 * state.
 */
@Composable
private fun TabsContent(tab: MutableState<Int>) {
    Tab(selected = tab.value == 0, onClick = remember(tab) { { tab.value = 0 } }, text = tabLabel1)
    Tab(selected = tab.value == 1, onClick = remember(tab) { { tab.value = 1 } }, text = tabLabel2)
    Tab(selected = tab.value == 2, onClick = remember(tab) { { tab.value = 2 } }, text = tabLabel3)
}
