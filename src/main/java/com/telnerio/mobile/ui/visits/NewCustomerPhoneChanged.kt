/*
 * Callable that hands each entered phone string to setNewCustomerPhone on the shared state it
 * holds.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.MutableState

internal class NewCustomerPhoneChanged(
    private val phoneState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = phoneState.setNewCustomerPhone(value)
}
