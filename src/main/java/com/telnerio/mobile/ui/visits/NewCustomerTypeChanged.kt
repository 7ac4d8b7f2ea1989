/*
 * Callable that passes a nullable type id, null included, to setNewCustomerTypeId on its shared
 * state.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.MutableState

internal class NewCustomerTypeChanged(
    private val typeIdState: MutableState<String?>,
) : (String?) -> Unit {
    override fun invoke(value: String?) = typeIdState.setNewCustomerTypeId(value)
}
