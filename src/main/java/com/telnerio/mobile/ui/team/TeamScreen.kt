/*
 * Builds the team approvals screen. It gets a TeamViewModel made from AppGraph.repository,
 * collects its state and busy id with lifecycle awareness, and routes its messages to a snackbar.
 * The loaded data, the busy id, the view model and a holder for the request being rejected go to
 * TeamDataContent, which may use the two card composables defined here. When that holder has an
 * id, RejectDialog is shown. Confirming it clears the holder first and then calls vm.reject with
 * the typed note.
 */
package com.telnerio.mobile.ui.team

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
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
import com.telnerio.mobile.data.model.TeamMember
import com.telnerio.mobile.data.model.TeamRequest
import com.telnerio.mobile.ui.components.Fmt
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.components.MessageEffect
import com.telnerio.mobile.ui.components.StateContent
import com.telnerio.mobile.ui.components.StatusChip
import com.telnerio.mobile.ui.leaves.ConflictList
import com.telnerio.mobile.ui.theme.StatusGreen
import com.telnerio.mobile.ui.theme.StatusOrange

@Composable
fun TeamScreen(onBack: () -> Unit) {
    // A new factory object is made on every recomposition, but viewModel only calls it when no
    // TeamViewModel exists yet for the current owner, so the same instance and its state survive
    // recomposition. The unchecked cast holds because the only request here is for TeamViewModel.
    val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            TeamViewModel(AppGraph.repository) as T
    }
    val vm: TeamViewModel = viewModel(factory = factory)
    // The state is unwrapped with by, so this screen recomposes when it changes and StateContent
    // gets the plain value.
    val state by vm.state.collectAsStateWithLifecycle()
    // busyId is kept as a State object rather than unwrapped, so its value is read wherever
    // TeamDataContent reads it, not in this function.
    val busyId = vm.busyId.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    // Uses the same SnackbarHostState that the Scaffold's snackbarHost shows below, so messages
    // from the view model appear on this screen.
    MessageEffect(vm.messages, snackbar)

    // Id of the request whose rejection dialog is open, if any.
    val rejectId = RejectIdState()

    Scaffold(
        topBar = {
            HrTopBar(stringResource(R.string.team_approvals), onBack) {
                // Fills the top bar's trailing slot, next to the back action.
                TeamTopBarRefresh(vm)
            }
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        StateContent(
            state = state,
            onRetry = TeamRefreshHandler(vm),
            modifier = Modifier.padding(padding),
        ) { data ->
            TeamDataContent(data, busyId, vm, rejectId)
        }
    }

    // The dialog sits outside the Scaffold so it overlays the whole screen. Clearing rejectId
    // before vm.reject closes it at once.
    rejectId.value?.let { id ->
        RejectDialog(
            onDismiss = { rejectId.value = null },
            onConfirm = { note ->
                rejectId.value = null
                vm.reject(id, note)
            },
        )
    }
}

/**
 * Draws one pending request. busy swaps the action buttons for a spinner. enabled greys out both
 * buttons but keeps them visible, so a caller can block actions on other cards while one request
 * is in flight. Null names show as empty text instead of failing.
 */
@Composable
internal fun TeamRequestCard(
    request: TeamRequest,
    busy: Boolean,
    enabled: Boolean,
    onApprove: () -> Unit,
    onReject: () -> Unit,
) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(
                        request.employeeName ?: "",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // isNullOrBlank runs inside takeIf, so a null or blank number both give null
                    // and no line is drawn.
                    request.employeeNumber.takeIf { !it.isNullOrBlank() }?.let {
                        Text(
                            it,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
                // The chip is always orange whatever the request kind, with an empty label when
                // the leave type name is null.
                StatusChip(request.leaveTypeName ?: "", StatusOrange)
            }
            Spacer(Modifier.height(8.dp))
            val summary = request.summary
            // A null kind counts as leave, and the match ignores case. For example, kind "leave"
            // shows the date range and days. A non-leave kind with summary "Late arrival" shows
            // only that summary. A non-leave kind with a blank summary falls back to the date
            // range and days.
            val isLeave = request.kind == null || request.kind.equals("Leave", ignoreCase = true)
            if (!isLeave && !summary.isNullOrBlank()) {
                Text(summary, style = MaterialTheme.typography.bodyMedium)
            } else {
                Text(
                    text = stringResource(R.string.date_range_value, Fmt.date(request.startDate), Fmt.date(request.endDate)),
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(stringResource(R.string.days_value, Fmt.number(request.days)), style = MaterialTheme.typography.bodyMedium)
            }
            // Hidden only when null, so a balance of zero is still shown.
            request.remainingBalance?.let {
                Text(
                    stringResource(R.string.remaining_balance_value, Fmt.number(it)),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // The 4dp spacer sits inside the let, so the gap only appears when a reason line
            // follows.
            request.reason?.takeIf { it.isNotBlank() }?.let {
                Spacer(Modifier.height(4.dp))
                Text(stringResource(R.string.reason_value, it), style = MaterialTheme.typography.bodySmall)
            }
            request.substituteName?.takeIf { it.isNotBlank() }?.let {
                Text(stringResource(R.string.substitute_value, it), style = MaterialTheme.typography.bodySmall)
            }
            request.planNote?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            // The conflicts list is passed as is, and ConflictList decides how empty or null input
            // is drawn.
            ConflictList(request.conflicts)
            Text(
                stringResource(R.string.submitted_at_value, Fmt.timestamp(request.createdAt)),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(12.dp))
            // The spinner takes the buttons' place, so a second tap can't be made on a request
            // that is being processed.
            if (busy) {
                CircularProgressIndicator(Modifier.size(28.dp))
            } else {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both buttons have weight 1f, so they split the row width equally.
                    Button(
                        onClick = onApprove,
                        enabled = enabled,
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = StatusGreen),
                    ) { Text(stringResource(R.string.approve)) }
                    OutlinedButton(
                        onClick = onReject,
                        enabled = enabled,
                        modifier = Modifier.weight(1f),
                    ) { Text(stringResource(R.string.reject)) }
                }
            }
        }
    }
}

/**
 * Draws one team member with their details, pending count and today's attendance.
 */
@Composable
internal fun TeamMemberRow(member: TeamMember) {
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    member.name ?: "",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall,
                )
                // Nulls are dropped and then blanks are filtered out, so no separator dangles. For
                // example, number "E12" with a null title gives "E12", and adding title "Engineer"
                // gives "E12 • Engineer".
                val details = listOfNotNull(member.employeeNumber, member.jobTitle).filter { it.isNotBlank() }
                if (details.isNotEmpty()) {
                    Text(
                        details.joinToString(" • "),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Only a positive count is shown, so zero or a negative value shows nothing.
                if (member.pendingRequests > 0) {
                    Text(
                        stringResource(R.string.pending_count_value, member.pendingRequests),
                        color = StatusOrange,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            Column(horizontalAlignment = Alignment.End) {
                // The status chip needs non-blank text. Its colour is green only when there is a
                // check-in time, and otherwise uses the muted onSurfaceVariant colour.
                member.todayStatusText?.takeIf { it.isNotBlank() }?.let { status ->
                    StatusChip(
                        status,
                        if (member.todayCheckIn != null) StatusGreen else MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // The check-in time is shown even when there is no status text, so it can appear
                // without a chip.
                member.todayCheckIn?.let {
                    Text(Fmt.time(it), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

/**
 * Asks for an optional rejection note. The dialog is only composed while a reject id is set, so
 * closing it removes this state and each opening starts from a new note.
 */
@Composable
private fun RejectDialog(
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // rememberSaveable keeps the typed note across recompositions of the open dialog.
    val note = rememberSaveable { RejectNoteState() }
    // A tap outside the dialog, the back action and Cancel all go to onDismiss, so every way of
    // leaving without confirming clears the reject id the same way.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = RejectConfirmAction(onConfirm, note)) { Text(stringResource(R.string.confirm_reject)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
        },
        title = { Text(stringResource(R.string.reject_team_request_title)) },
        text = {
            OutlinedTextField(
                value = note.value,
                onValueChange = RejectNoteChange(note),
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.rejection_note_optional)) },
            )
        },
    )
}
