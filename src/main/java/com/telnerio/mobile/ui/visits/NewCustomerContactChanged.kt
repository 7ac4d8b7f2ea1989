/*
 * Callable that hands each entered contact string to setNewCustomerContact on the shared state it
 * holds.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.MutableState

internal class NewCustomerContactChanged(
    private val contactState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = contactState.setNewCustomerContact(value)
}
