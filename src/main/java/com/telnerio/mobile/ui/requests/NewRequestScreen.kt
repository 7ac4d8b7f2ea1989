/*
 * Builds a request form whose fields depend on the request kind: permission, mission, advance,
 * letter or resignation. The type string is mapped to a RequestKind, every field's value is held
 * in saveable state from its own initializer, and changes go through small change and pick
 * handlers. On submit the screen assembles a NewRequestBody with only the current kind's fields
 * and passes it to NewRequestViewModel.submit. View model messages go to a snackbar, and a
 * successful submit leaves through onBack.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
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
import com.telnerio.mobile.data.model.NewRequestBody
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.components.MessageEffect
import com.telnerio.mobile.ui.visits.ChoiceField

// The values the server accepts, each with its label; the first of each is the form's default.
private val permissionKinds = listOf(
    "LateArrival" to R.string.request_kind_late, "EarlyLeave" to R.string.request_kind_early,
    "Personal" to R.string.request_kind_personal,
)
/**
 * The ids are sent as letterKind; the first, the salary certificate, is the form's default.
 */
private val letterKinds = listOf(
    "SalaryCertificate" to R.string.request_letter_salary, "EmploymentCertificate" to R.string.request_letter_employment,
    "ExperienceCertificate" to R.string.request_letter_experience,
)

/** The form for a new request of the kind whose API name is [type]. */
@Composable
fun NewRequestScreen(type: String, onBack: () -> Unit) {
    // The view model does not receive the type; the kind travels inside each submitted body.
    val vm: NewRequestViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = NewRequestViewModel(AppGraph.repository) as T
    })
    val submitting by vm.submitting.collectAsStateWithLifecycle()
    val submitted by vm.submitted.collectAsStateWithLifecycle()
    val snack = remember { SnackbarHostState() }
    MessageEffect(vm.messages, snack)
    // Keyed on submitted, so the screen leaves only when the flag turns true.
    LaunchedEffect(submitted) { if (submitted) onBack() }
    // An unknown type has no form to show, so the screen leaves at once.
    val kind = RequestKind.of(type) ?: return LaunchedEffect(Unit) { onBack() }
    // Every field's state is created for every kind, even fields this kind never shows; only the
    // submit step decides which values are sent.
    val amount = rememberSaveable { AmountStateInit() }
    val installments = rememberSaveable { InstallmentsStateInit() }
    val permissionKind = rememberSaveable { PermissionKindStateInit() }
    val date = rememberSaveable { DateStateInit() }
    val endDate = rememberSaveable { EndDateStateInit() }
    val minutes = rememberSaveable { MinutesStateInit() }
    val place = rememberSaveable { PlaceStateInit() }
    val letterKind = rememberSaveable { LetterKindStateInit() }
    val lastDay = rememberSaveable { LastDayStateInit() }
    val reason = rememberSaveable { ReasonStateInit() }
    // Shared by the minutes and installments fields.
    val number = KeyboardOptions(keyboardType = KeyboardType.Number)

    Scaffold(
        topBar = { HrTopBar(stringResource(kind.titleRes), onBack) },
        snackbarHost = { SnackbarHost(snack) },
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            when (kind) {
                RequestKind.Permission -> {
                    ChoiceField(
                        stringResource(R.string.request_permission_kind),
                        permissionKinds.map { (id, label) -> id to stringResource(label) },
                        permissionKind.value, PermissionKindChange(permissionKind),
                    )
                    // The permission date uses the same date state that a mission uses for its
                    // start date.
                    DateField(stringResource(R.string.request_date), date.value, DatePicked(date))
                    // minutes holds a value shown through toString; turning typed text back into
                    // that value is left to MinutesChange.
                    OutlinedTextField(
                        minutes.value.toString(), MinutesChange(minutes), Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.request_minutes)) }, keyboardOptions = number,
                    )
                }
                RequestKind.Mission -> {
                    // The start date handler is given the end date state as well, while the end
                    // date handler gets only its own.
                    DateField(stringResource(R.string.form_start_date), date.value, StartDatePicked(date, endDate))
                    DateField(stringResource(R.string.form_end_date), endDate.value, EndDatePicked(endDate))
                    OutlinedTextField(place.value, PlaceChange(place), Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.request_place)) })
                }
                RequestKind.Advance -> {
                    // The amount is kept as raw text and parsed only for the button's enabled
                    // check and at submit.
                    OutlinedTextField(
                        amount.value, { amount.value = it }, Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.request_amount)) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                    // Installments are kept as text and parsed with toIntOrNull at submit, so
                    // non-numeric text sends null.
                    OutlinedTextField(
                        installments.value, InstallmentsChange(installments), Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.request_installments)) }, keyboardOptions = number,
                    )
                }
                RequestKind.Letter -> ChoiceField(
                    stringResource(R.string.request_letter_kind),
                    letterKinds.map { (id, label) -> id to stringResource(label) },
                    letterKind.value, { letterKind.value = it },
                )
                // The resignation's last day has its own state, separate from the date used by
                // permissions and missions.
                RequestKind.Resignation ->
                    DateField(stringResource(R.string.request_last_day), lastDay.value, LastDayPicked(lastDay))
            }
            // The reason is trimmed at submit, and a blank reason is sent as null.
            OutlinedTextField(reason.value, { reason.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.form_reason)) })
            Button(
                onClick = {
                    // Only the fields of this kind are sent; a resignation's last day goes as its date.
                    val permission = kind == RequestKind.Permission
                    val advance = kind == RequestKind.Advance
                    val mission = kind == RequestKind.Mission
                    vm.submit(
                        NewRequestBody(
                            type = kind.apiName,
                            amount = amount.value.toDoubleOrNull()?.takeIf { advance },
                            installments = installments.value.toIntOrNull()?.takeIf { advance },
                            permissionKind = permissionKind.value.takeIf { permission },
                            date = if (kind == RequestKind.Resignation) lastDay.value else date.value.takeIf { permission || mission },
                            endDate = endDate.value.takeIf { mission },
                            minutes = minutes.value.takeIf { permission },
                            place = place.value.trim().takeIf { mission },
                            letterKind = letterKind.value.takeIf { kind == RequestKind.Letter },
                            reason = reason.value.trim().ifBlank { null },
                        ),
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                // An advance cannot be sent without an amount.
                enabled = !submitting && (kind != RequestKind.Advance || amount.value.toDoubleOrNull() != null),
            ) { Text(stringResource(R.string.form_submit)) }
        }
    }
}
