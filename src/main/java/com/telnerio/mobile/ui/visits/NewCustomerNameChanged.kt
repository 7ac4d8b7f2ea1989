/*
 * Callable that hands each entered name string to setNewCustomerName on its shared state.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.MutableState

internal class NewCustomerNameChanged(
    private val nameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = nameState.setNewCustomerName(value)
}
