/*
 * Builds the leaves tab UI in Compose. LeavesTab creates a LeavesViewModel from
 * AppGraph.repository and collects its state and busy flows. It reloads through refreshBus and
 * once on entry, and sends view-model messages to the snackbar. Loaded data goes to
 * leavesTabListContent together with a saveable pending-cancel id. Setting that id opens a
 * confirmation dialog, and only confirming it reaches the view model. The cards below show one
 * record each, skip blank optional fields, and show empty text for null names.
 */
package com.telnerio.mobile.ui.leaves

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.LeaveRequestItem
import com.telnerio.mobile.data.model.PlannedLeave
import com.telnerio.mobile.data.model.Substitution
import com.telnerio.mobile.ui.components.EmptyBox
import com.telnerio.mobile.ui.components.Fmt
import com.telnerio.mobile.ui.components.InfoRow
import com.telnerio.mobile.ui.components.MessageEffect
import com.telnerio.mobile.ui.components.StateContent
import com.telnerio.mobile.ui.components.StatusChip
import com.telnerio.mobile.ui.components.leaveStatusColor
import com.telnerio.mobile.ui.main.MainTab
import com.telnerio.mobile.ui.main.OnRefreshRequest

import kotlinx.coroutines.flow.Flow

/**
 * Leaves tab: shows the loaded leave data and asks for confirmation before
 * cancelling a leave request.
 */
@Composable
fun LeavesTab(
    refreshBus: Flow<MainTab>,
    snackbar: SnackbarHostState,
    onOpenRequests: () -> Unit,
    onRequestPlanned: (PlannedLeave) -> Unit = { _ -> },
) {
    // A custom factory is needed because LeavesViewModel takes the repository as a constructor
    // argument. viewModel() calls create only when the owner has no instance yet, so
    // recompositions and configuration changes reuse the same view model.
    val vm: LeavesViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            LeavesViewModel(AppGraph.repository) as T
    })
    val state by vm.state.collectAsStateWithLifecycle()
    // busy is kept as a State holder rather than delegated with by. The list content receives the
    // holder and reads the current value where it is used.
    val busy = vm.busy.collectAsStateWithLifecycle()
    // vm.refresh is tied to refreshBus for MainTab.Leaves, so a refresh request from the main
    // screen reloads this tab's data.
    OnRefreshRequest(refreshBus, MainTab.Leaves) { vm.refresh() }
    // The Unit key makes onEnter run once each time LeavesTab enters composition, not on every
    // recomposition. It runs again only after the tab leaves composition and comes back.
    LaunchedEffect(Unit) { vm.onEnter() }
    MessageEffect(vm.messages, snackbar)
    // Id of the request awaiting cancel confirmation; null while no dialog is shown.
    val confirmCancelId = rememberSaveable { ConfirmCancelIdInitializer() }

    // The list is built only from the data StateContent hands to its lambda, and the retry action
    // reuses the same refresh path as the bus.
    StateContent(state = state, onRetry = vm::refresh) { data ->
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 96.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // confirmCancelId is passed down as a state holder so that a cancel tap deep in the
            // list can set the id that opens the dialog below.
            leavesTabListContent(data, onOpenRequests, onRequestPlanned, confirmCancelId, busy)
        }
    }

    // A non-null id opens the dialog. Because the id is held in rememberSaveable, a pending
    // confirmation survives configuration changes. Only the confirm button calls cancel,
    // and every path clears the id so the dialog closes.
    confirmCancelId.value?.let { id ->
        AlertDialog(
            onDismissRequest = ClearConfirmCancelAction(confirmCancelId),
            confirmButton = {
                TextButton(onClick = CancelConfirmedAction(vm, id, confirmCancelId), content = { Text(stringResource(R.string.cancel_request)) })
            },
            dismissButton = {
                TextButton(onClick = ClearConfirmCancelAction(confirmCancelId), content = { Text(stringResource(R.string.cancel)) })
            },
            title = { Text(stringResource(R.string.cancel_request)) },
            text = { Text(stringResource(R.string.cancel_confirm)) },
        )
    }
}

/**
 * Shows one leave request. The cancel button appears only when canCancel is true and id is not
 * null. The enabled flag greys the button out without hiding it.
 */
@Composable
internal fun LeaveRequestCard(
    request: LeaveRequestItem,
    enabled: Boolean,
    onCancel: () -> Unit,
) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the type name all width left after the chip, so the status chip
                // stays at the row's end even with long names.
                Text(request.leaveTypeName ?: "", Modifier.weight(1f), fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium)
                // The chip text comes from statusText, but its colour is derived from the raw
                // status value through leaveStatusColor.
                StatusChip(request.statusText ?: "", leaveStatusColor(request.status))
            }
            Spacer(Modifier.height(6.dp))
            // Both dates go through Fmt.date before being placed into the date_range_value
            // template.
            Text(stringResource(R.string.date_range_value, Fmt.date(request.startDate), Fmt.date(request.endDate)),
                style = MaterialTheme.typography.bodyMedium)
            Text(stringResource(R.string.days_value, Fmt.number(request.days)),
                color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            // Substitute, reason and decision note are each omitted when null, empty or
            // whitespace. This avoids labels with no value.
            if (!request.substituteName.isNullOrBlank()) {
                Text(stringResource(R.string.substitute_value, request.substituteName),
                    style = MaterialTheme.typography.bodySmall)
            }
            if (!request.reason.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(stringResource(R.string.reason_value, request.reason),
                    style = MaterialTheme.typography.bodySmall)
            }
            if (!request.decisionNote.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(stringResource(R.string.decision_note_value, request.decisionNote),
                    color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            // Both checks are required. A cancellable request without an id gets no button,
            // because there would be nothing to pass to a cancel.
            if (request.canCancel && request.id != null) {
                Spacer(Modifier.height(8.dp))
                OutlinedButton(
                    onClick = onCancel, enabled = enabled,
                    content = { Text(stringResource(R.string.cancel_request)) },
                )
            }
        }
    }
}

/**
 * Shows one planned leave and either its request status or a button to request it.
 */
@Composable
internal fun PlannedCard(planned: PlannedLeave, onRequest: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text(
                stringResource(R.string.date_range_value, Fmt.date(planned.startDate), Fmt.date(planned.endDate)),
                fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium,
            )
            // The pending-HR suffix is appended only when the plan is not approved. With planName
            // null and approved false, the line starts with the separator, for example " · " plus
            // the pending text.
            Text(
                (planned.planName ?: "") +
                    (if (!planned.approved) " · " + stringResource(R.string.plan_pending_hr) else ""),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            if (!planned.substituteName.isNullOrBlank()) {
                Text(stringResource(R.string.substitute_value, planned.substituteName),
                    style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(8.dp))
            // A non-null requestStatusText replaces the request button with a status chip. This
            // means the button disappears once a request status is present.
            if (planned.requestStatusText != null) {
                StatusChip(stringResource(R.string.planned_request_status, planned.requestStatusText),
                    MaterialTheme.colorScheme.primary)
            } else {
                OutlinedButton(
                    onClick = onRequest,
                    content = { Text(stringResource(R.string.planned_request)) },
                )
            }
        }
    }
}

/**
 * Shows one substitution as a row: employee and leave details on the left, and status text on the
 * right.
 */
@Composable
internal fun SubstitutionCard(item: Substitution) {
    Card(Modifier.fillMaxWidth()) {
        Row(
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    item.employeeName ?: "",
                    fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall,
                )
                // Type and date range share one line. When leaveTypeName is null the line begins
                // with " · ".
                Text(
                    "${item.leaveTypeName ?: ""} · ${stringResource(R.string.date_range_value, Fmt.date(item.startDate), Fmt.date(item.endDate))}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Text(item.statusText ?: "", style = MaterialTheme.typography.labelMedium)
        }
    }
}

/**
 * Full-width button that only invokes onOpenRequests. Navigation is left to the caller.
 */
@Composable
internal fun OpenRequestsHeader(onOpenRequests: () -> Unit) {
    OutlinedButton(onClick = onOpenRequests, modifier = Modifier.fillMaxWidth()) {
        Text(stringResource(R.string.requests_title))
    }
}

/** The year's balances, one line per leave type. */
@Composable
internal fun LeavesSummary(data: LeavesData) {
    // An empty balance list shows EmptyBox instead of an empty card.
    if (data.balances.isEmpty()) {
        EmptyBox(stringResource(R.string.no_balances))
    } else {
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                data.balances.forEach {
                    // Each type gets one row whose value fills balance_left_value with remaining
                    // and entitled, both formatted by Fmt.number. For example, remaining 5 and
                    // entitled 20 yield the template filled with those two formatted numbers.
                    InfoRow(it.leaveTypeName.orEmpty(),
                        stringResource(R.string.balance_left_value, Fmt.number(it.remaining), Fmt.number(it.entitled)))
                }
            }
        }
    }
}
