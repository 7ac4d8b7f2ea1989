/*
 * Shows the new-customer form. A NewCustomerViewModel built on the app repository supplies
 * customer types, submit progress, a done flag and messages, while seven field states held in the
 * composition carry what the user types. Each field writes its own state through a change handler,
 * and the save button hands every state to NewCustomerSubmit together with the view model. When
 * the done flag turns true the screen calls onBack, and messages reach the snackbar through
 * MessageEffect.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.components.MessageEffect

@Composable
fun NewCustomerScreen(onBack: () -> Unit) {
    // A factory is needed because the view model takes the repository in its constructor. It only
    // runs when no instance exists yet for this owner, and the unchecked cast holds because only
    // NewCustomerViewModel is asked for here.
    val vm: NewCustomerViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                NewCustomerViewModel(AppGraph.repository) as T
        }
    )
    val meta by vm.meta.collectAsStateWithLifecycle()
    val submitting by vm.submitting.collectAsStateWithLifecycle()
    val submitted by vm.submitted.collectAsStateWithLifecycle()
    // Keyed on submitted, so it reruns on each change but leaves only once the flag is true; the
    // initial false does nothing.
    LaunchedEffect(submitted) { if (submitted) onBack() }
    val snack = remember { SnackbarHostState() }
    MessageEffect(vm.messages, snack)
    // Created once per composition by remember; the same objects feed the fields and the save
    // action, so what is typed is what gets sent.
    val name = remember { NewCustomerNameState() }
    val typeId = remember { NewCustomerTypeIdState() }
    val area = remember { NewCustomerAreaState() }
    val address = remember { NewCustomerAddressState() }
    val phone = remember { NewCustomerPhoneState() }
    val contact = remember { NewCustomerContactState() }
    val title = remember { NewCustomerTitleState() }

    Scaffold(
        topBar = { HrTopBar(stringResource(R.string.new_customer), onBack) },
        snackbarHost = { SnackbarHost(snack) }
    ) { inner ->
        Column(
            Modifier.padding(inner).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            FormField(name.value, NewCustomerNameChanged(name), R.string.visit_customer_name)
            // While meta is null the menu has no options, and typeId stays null until a type is
            // picked.
            ChoiceField(stringResource(R.string.visit_customer_type), meta?.customerTypes.orEmpty().choices(), typeId.value, NewCustomerTypeChanged(typeId))
            FormField(area.value, NewCustomerAreaChanged(area), R.string.visit_area)
            FormField(address.value, NewCustomerAddressChanged(address), R.string.visit_address)
            FormField(phone.value, NewCustomerPhoneChanged(phone), R.string.visit_phone, KeyboardType.Phone)
            FormField(contact.value, NewCustomerContactChanged(contact), R.string.visit_contact_person)
            FormField(title.value, NewCustomerTitleChanged(title), R.string.visit_contact_title)
            // Disabled while submitting, so a save in flight can't be started again.
            Button(
                NewCustomerSubmit(vm, name, typeId, area, address, phone, contact, title),
                Modifier.fillMaxWidth(), enabled = !submitting
            ) { Text(stringResource(R.string.visit_save)) }
        }
    }
}
