/*
 * Builds a NewCustomerRequest from seven form states and passes it to the view model's submit. The
 * states are read when the callback runs, so each call sends whatever they hold at that moment.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.MutableState
import com.telnerio.mobile.data.model.NewCustomerRequest

internal class NewCustomerSubmit(
    private val model: NewCustomerViewModel,
    private val nameState: MutableState<String>,
    private val typeIdState: MutableState<String?>,
    private val areaState: MutableState<String>,
    private val addressState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val contactState: MutableState<String>,
    private val titleState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The name is only trimmed and never turned into null, so a blank name is sent as an empty
        // string.
        val name = nameState.getNewCustomerName().trim()
        // The type id is passed on unchanged and may be null if no type was chosen.
        val typeId = typeIdState.getNewCustomerTypeId()
        // Optional fields left blank are sent as null
        val area = areaState.getNewCustomerArea().ifBlank { null }
        val address = addressState.getNewCustomerAddress().ifBlank { null }
        val phone = phoneState.getNewCustomerPhone().ifBlank { null }
        val contact = contactState.getNewCustomerContact().ifBlank { null }
        val title = titleState.getNewCustomerTitle().ifBlank { null }
        // The arguments are positional, so this order must match the request's constructor
        // parameters.
        model.submit(NewCustomerRequest(name, typeId, area, address, phone, contact, title))
    }
}
