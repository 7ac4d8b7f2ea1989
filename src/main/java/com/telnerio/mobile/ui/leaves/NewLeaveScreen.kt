/*
 * Builds the form for requesting a leave, including a live preview of days, remaining balance,
 * conflicts and plan match that the view model computes. The screen creates NewLeaveViewModel with
 * the prefilled start, end and substitute, observes its flows, and forwards every field change to
 * one of its setters. The view model owns the form values; only the reason text stays in local
 * state. Tapping submit passes the reason to vm.submit, and once submitted turns true the screen
 * calls onBack. ConflictList draws any overlapping leaves in red under a heading.
 */
package com.telnerio.mobile.ui.leaves

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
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
import com.telnerio.mobile.ui.components.Fmt
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.components.Loading
import com.telnerio.mobile.ui.components.MessageEffect
import com.telnerio.mobile.ui.components.StateContent
import com.telnerio.mobile.ui.requests.DateField
import com.telnerio.mobile.ui.theme.StatusGreen
import com.telnerio.mobile.ui.theme.StatusOrange
import com.telnerio.mobile.ui.theme.StatusRed
import com.telnerio.mobile.ui.visits.ChoiceField

/** The new leave form; [start], [end] and [sub] prefill it when opened from a planned leave. */
@Composable
fun NewLeaveScreen(start: String, end: String, sub: String, onBack: () -> Unit) {
    // The factory captures start, end and sub, but it is used only when the view model is first
    // created; later compositions with other arguments get the existing instance with the original
    // prefill.
    val vm: NewLeaveViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            NewLeaveViewModel(AppGraph.repository, start, end, sub) as T
    })
    // Each flow is collected with the lifecycle, so collection pauses while the screen is below
    // the started state.
    val types by vm.types.collectAsStateWithLifecycle()
    val form by vm.form.collectAsStateWithLifecycle()
    val substitutes by vm.substitutes.collectAsStateWithLifecycle()
    val preview by vm.preview.collectAsStateWithLifecycle()
    val previewLoading by vm.previewLoading.collectAsStateWithLifecycle()
    val previewError by vm.previewError.collectAsStateWithLifecycle()
    val submitting by vm.submitting.collectAsStateWithLifecycle()
    val submitted by vm.submitted.collectAsStateWithLifecycle()
    // The reason lives outside the view model in saveable state, so it survives configuration
    // changes and is read only when the button is tapped.
    var reason by rememberSaveable { mutableStateOf("") }
    val snack = remember { SnackbarHostState() }
    MessageEffect(vm.messages, snack)
    // Keyed on submitted, so the effect reruns only when the flag changes, and the screen leaves
    // only on the change to true.
    LaunchedEffect(submitted) { if (submitted) onBack() }

    Scaffold(
        topBar = { HrTopBar(stringResource(R.string.leaves_new_fab), onBack) },
        snackbarHost = { SnackbarHost(snack) },
    ) { padding ->
        StateContent(types, vm::loadTypes, Modifier.padding(padding)) { list ->
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Options are id-to-name pairs; a null id or name becomes an empty string, so such
                // a type is still listed, and form.typeId picks the selected pair.
                ChoiceField(stringResource(R.string.leave_type), list.map { it.id.orEmpty() to it.name.orEmpty() }, form.typeId, vm::setType)
                // The form holds dates as nullable values; toString gives the ISO text that
                // DateField parses, and a null date shows as empty text.
                DateField(stringResource(R.string.form_start_date), form.start?.toString().orEmpty(), vm::setStart)
                DateField(stringResource(R.string.form_end_date), form.end?.toString().orEmpty(), vm::setEnd)
                ChoiceField(stringResource(R.string.leave_substitute), substitutes.map { it.id.orEmpty() to it.name.orEmpty() }, form.substituteId, vm::setSubstitute)
                // Spinner, error and preview are checked separately here, so which of them show
                // together depends only on what the view model has set at that moment.
                if (previewLoading) Loading()
                previewError?.let { Text(it.asString(), color = MaterialTheme.colorScheme.error) }
                preview?.let { p ->
                    Text(stringResource(R.string.days_value, Fmt.number(p.days)))
                    p.remaining?.let { Text(stringResource(R.string.remaining_balance_value, Fmt.number(it))) }
                    // A blank warning is dropped rather than shown as an empty orange line.
                    p.warning?.takeIf { it.isNotBlank() }?.let { Text(it, color = StatusOrange) }
                    ConflictList(p.conflicts)
                    // The plan line is green when the plan matches and orange otherwise, and is
                    // shown only when its text is not blank.
                    p.plan?.text?.takeIf { it.isNotBlank() }?.let { Text(it, color = if (p.plan.matches) StatusGreen else StatusOrange) }
                }
                OutlinedTextField(reason, { reason = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.form_reason)) })
                // The button is disabled while submitting is true, so a second tap cannot start
                // another submit until the flag clears.
                Button({ vm.submit(reason) }, Modifier.fillMaxWidth(), enabled = !submitting) { Text(stringResource(R.string.form_submit)) }
            }
        }
    }
}

/** The leaves that overlap a request, under a title; nothing when there are none. */
@Composable
fun ConflictList(conflicts: List<String>?) {
    // A null list and an empty list both render nothing, not even the title.
    if (conflicts.isNullOrEmpty()) return
    Column {
        Text(stringResource(R.string.leave_conflicts), color = StatusRed, style = MaterialTheme.typography.labelLarge)
        conflicts.forEach { Text(it, color = StatusRed, style = MaterialTheme.typography.bodySmall) }
    }
}
