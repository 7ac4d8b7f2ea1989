/*
 * Sets the shared tab state to 1 when invoked.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.MutableState

private class VisitsTabSelect1(
    private val tab: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        tab.value = 1
    }
}
