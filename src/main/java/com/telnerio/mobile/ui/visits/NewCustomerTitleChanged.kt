/*
 * Callable that hands each entered title string to setNewCustomerTitle on the shared state it
 * holds.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.MutableState

internal class NewCustomerTitleChanged(
    private val titleState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = titleState.setNewCustomerTitle(value)
}
