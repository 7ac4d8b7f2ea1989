/*
 * Plans a new visit or edits an existing one. PlanVisitViewModel, built from the repository and
 * the optional visit and customer ids, holds the chosen customer, search results, date, purpose,
 * note and submit state; the screen renders them and sends every edit back. With no customer
 * chosen it shows a search field whose text stays local, while each keystroke asks the view model
 * to search; with a customer chosen it shows that customer read-only with a clear button. Saving
 * goes through vm.submit, and once vm.submitted turns true the screen calls onBack.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.components.MessageEffect
import com.telnerio.mobile.ui.requests.DateField

/** [id] is the visit to edit and [customer] the customer to plan for; either may be empty. */
@Composable
fun PlanVisitScreen(id: String, customer: String, onBack: () -> Unit) {
    // The factory runs only when no PlanVisitViewModel exists yet for this owner, so id and
    // customer are read only at that first creation.
    val vm: PlanVisitViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                PlanVisitViewModel(AppGraph.repository, id.ifEmpty { null }, customer.ifEmpty { null }) as T
        }
    )
    val meta by vm.meta.collectAsStateWithLifecycle()
    val customers by vm.customers.collectAsStateWithLifecycle()
    val chosen by vm.customer.collectAsStateWithLifecycle()
    val date by vm.date.collectAsStateWithLifecycle()
    val purposeId by vm.purposeId.collectAsStateWithLifecycle()
    val note by vm.note.collectAsStateWithLifecycle()
    val submitting by vm.submitting.collectAsStateWithLifecycle()
    val submitted by vm.submitted.collectAsStateWithLifecycle()
    LaunchedEffect(submitted) { if (submitted) onBack() }
    val snack = remember { SnackbarHostState() }
    MessageEffect(vm.messages, snack)
    // Kept with rememberSaveable so the typed search survives recreation; the results themselves
    // come from vm.customers.
    var query by rememberSaveable { mutableStateOf("") }

    Scaffold(
        topBar = { HrTopBar(stringResource(if (vm.isEdit) R.string.visit_edit else R.string.plan_visit), onBack) },
        snackbarHost = { SnackbarHost(snack) }
    ) { inner ->
        Column(
            Modifier.padding(inner).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Copied to a local because a delegated property can't be smart cast after the null
            // check.
            val c = chosen
            if (c != null) {
                // Read-only with a no-op onChange, so the customer changes only through the clear
                // button; once chosen is null again, the search field returns with the saved
                // query.
                OutlinedTextField(
                    c.name.orEmpty(), {}, Modifier.fillMaxWidth(), readOnly = true,
                    label = { Text(stringResource(R.string.visit_customer)) },
                    trailingIcon = {
                        IconButton(PlanVisitClearCustomer(vm)) {
                            Icon(Icons.Default.Clear, stringResource(R.string.visit_clear_customer))
                        }
                    }
                )
            } else {
                OutlinedTextField(
                    query, { query = it; vm.search(it) }, Modifier.fillMaxWidth(), singleLine = true,
                    label = { Text(stringResource(R.string.search_customers)) }
                )
                // Tapping a result hands that item to vm.selectCustomer.
                customers.forEach { item ->
                    ListItem({ Text(item.name.orEmpty()) }, Modifier.clickable { vm.selectCustomer(item) })
                }
            }
            // The date is shown through its toString, and picks go to vm.setDate.
            DateField(stringResource(R.string.visit_date), date.toString(), vm::setDate)
            // Purposes without an id are dropped by choices, so they can't be picked.
            ChoiceField(stringResource(R.string.visit_purpose), meta?.purposes.orEmpty().choices(), purposeId, vm::setPurpose)
            FormField(note, vm::setNote, R.string.visit_notes)
            Button(vm::submit, Modifier.fillMaxWidth(), enabled = !submitting) {
                Text(stringResource(R.string.visit_save))
            }
        }
    }
}
