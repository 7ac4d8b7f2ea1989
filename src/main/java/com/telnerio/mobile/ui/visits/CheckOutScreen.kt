/*
 * Collects the end-of-visit report for one visit and sends it through CheckOutViewModel, which is
 * built for the given id. The form's values are kept in saveable composable state. The outcome
 * choices come from the view model's meta, which can be null, and then the choice list is empty.
 * Submitting turns blank optional texts into null. When the view model's submitted flag becomes
 * true, the screen calls onBack.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.CheckOutRequest
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.components.MessageEffect
import com.telnerio.mobile.ui.requests.DateField
import java.time.LocalDate

/** [name] is the customer's name, shown as the title. */
@Composable
fun CheckOutScreen(id: String, name: String, onBack: () -> Unit) {
    val vm: CheckOutViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                CheckOutViewModel(AppGraph.repository, id) as T
        }
    )
    val meta by vm.meta.collectAsStateWithLifecycle()
    val submitting by vm.submitting.collectAsStateWithLifecycle()
    val submitted by vm.submitted.collectAsStateWithLifecycle()
    // Runs on each change of submitted and leaves only once it is true, so the initial false does
    // nothing.
    LaunchedEffect(submitted) { if (submitted) onBack() }
    val snack = remember { SnackbarHostState() }
    MessageEffect(vm.messages, snack)
    val ctx = LocalContext.current
    var outcome by rememberSaveable { mutableStateOf<String?>(null) }
    var contactMet by rememberSaveable { mutableStateOf("") }
    var products by rememberSaveable { mutableStateOf("") }
    var notes by rememberSaveable { mutableStateOf("") }
    var nextStep by rememberSaveable { mutableStateOf("") }
    // Held as a LocalDate. It is shown and sent in the yyyy-MM-dd form that LocalDate.toString
    // produces.
    var followUp by rememberSaveable { mutableStateOf<LocalDate?>(null) }
    var expected by rememberSaveable { mutableStateOf("") }

    Scaffold(
        topBar = { HrTopBar(name.ifEmpty { stringResource(R.string.end_visit) }, onBack) },
        snackbarHost = { SnackbarHost(snack) }
    ) { inner ->
        Column(
            Modifier.padding(inner).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            ChoiceField(stringResource(R.string.visit_outcome), meta?.outcomes.orEmpty().choices(), outcome) { outcome = it }
            FormField(contactMet, { contactMet = it }, R.string.visit_contact_met)
            FormField(products, { products = it }, R.string.visit_products)
            FormField(notes, { notes = it }, R.string.visit_notes)
            FormField(nextStep, { nextStep = it }, R.string.visit_next_step)
            DateField(stringResource(R.string.visit_follow_up_date), followUp?.toString().orEmpty()) { followUp = it }
            FormField(expected, { expected = it }, R.string.visit_expected_value, KeyboardType.Decimal)
            // The outcome is the one required field, so the button waits for it.
            Button(
                {
                    // The application context gives the view model a context that isn't tied to
                    // this activity. Blank optional fields become null, and the expected value is
                    // null unless it parses. The last two request fields are always sent as null
                    // from this screen.
                    outcome?.let {
                        vm.submit(
                            ctx.applicationContext,
                            CheckOutRequest(
                                it, contactMet.ifBlank { null }, products.ifBlank { null }, notes.ifBlank { null },
                                nextStep.ifBlank { null }, followUp?.toString(), expected.toDoubleOrNull(), null, null,
                            )
                        )
                    }
                },
                Modifier.fillMaxWidth(), enabled = !submitting && outcome != null
            ) { Text(stringResource(R.string.visit_save)) }
        }
    }
}
