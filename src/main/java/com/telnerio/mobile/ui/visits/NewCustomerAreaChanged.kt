/*
 * Callable that hands each entered area string to setNewCustomerArea on its shared state.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.MutableState

internal class NewCustomerAreaChanged(
    private val areaState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = areaState.setNewCustomerArea(value)
}
