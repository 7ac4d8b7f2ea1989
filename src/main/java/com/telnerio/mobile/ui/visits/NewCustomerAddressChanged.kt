/*
 * Callable that hands each entered address string to setNewCustomerAddress on the shared state it
 * holds.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.MutableState

internal class NewCustomerAddressChanged(
    private val addressState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = addressState.setNewCustomerAddress(value)
}
