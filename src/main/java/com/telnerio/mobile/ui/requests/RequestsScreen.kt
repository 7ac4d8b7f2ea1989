/*
 * Shows the user's requests, with buttons to start a new request of each kind and a cancel action
 * on requests that allow it. RequestsScreen builds a RequestsViewModel over AppGraph.repository,
 * collects its state and busy flows with lifecycle awareness, and sends its messages to a snackbar
 * through MessageEffect. StateContent renders the loaded items as a LazyColumn of RequestCard
 * entries, and a tap on a card's cancel button calls vm.cancel with that request's id. Refresh can
 * be started from the top bar action or from StateContent's retry.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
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
import com.telnerio.mobile.data.model.RequestItem
import com.telnerio.mobile.ui.components.EmptyBox
import com.telnerio.mobile.ui.components.Fmt
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.components.MessageEffect
import com.telnerio.mobile.ui.components.RefreshAction
import com.telnerio.mobile.ui.components.StateContent
import com.telnerio.mobile.ui.components.StatusChip
import com.telnerio.mobile.ui.components.leaveStatusColor

@Composable
fun RequestsScreen(onBack: () -> Unit, onNew: (RequestKind) -> Unit) {
    // A custom factory is needed because RequestsViewModel takes a repository argument;
    // viewModel() keeps one instance per ViewModelStoreOwner, so create runs only when no instance
    // exists yet.
    val vm: RequestsViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        // The cast is unchecked because create ignores modelClass and returns a RequestsViewModel
        // whatever type is asked for.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            RequestsViewModel(AppGraph.repository) as T
    })
    val state by vm.state.collectAsStateWithLifecycle()
    // While busy is true, the cancel button on every card is disabled, not just on the card that
    // was tapped.
    val busy by vm.busy.collectAsStateWithLifecycle()
    // remember keeps one SnackbarHostState across recompositions, so messages queued by
    // MessageEffect are not dropped when the screen redraws.
    val snack = remember { SnackbarHostState() }
    MessageEffect(vm.messages, snack)

    Scaffold(
        topBar = { HrTopBar(stringResource(R.string.requests_title), onBack, actions = { RefreshAction(vm::refresh) }) },
        snackbarHost = { SnackbarHost(snack) },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // New-request buttons, two per row
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // chunked(2) splits the kinds into rows of two; with five kinds the rows hold 2, 2
                // and 1, and the lone last button fills the whole row because of weight(1f).
                RequestKind.entries.chunked(2).forEach { pair ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        pair.forEach { kind ->
                            OutlinedButton(
                                onClick = { onNew(kind) },
                                modifier = Modifier.weight(1f),
                            ) { Text("${kind.icon} ${stringResource(kind.titleRes)}", maxLines = 1) }
                        }
                    }
                }
            }

            StateContent(state, onRetry = vm::refresh) { items ->
                if (items.isEmpty()) {
                    EmptyBox(stringResource(R.string.no_requests))
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // The cancel callback does nothing when request.id is null, so such a
                        // request can show the button without any effect.
                        items(items) { request ->
                            RequestCard(
                                item = request,
                                busy = busy,
                                onCancel = { request.id?.let { vm.cancel(it) } },
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun RequestCard(item: RequestItem, busy: Boolean, onCancel: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null type is passed as an empty string; if RequestKind.of finds no match, the
                // icon is empty and the title begins with a space.
                val kind = RequestKind.of(item.type.orEmpty())
                // The title falls back from summary to typeText and then to an empty string.
                Text(
                    "${kind?.icon.orEmpty()} ${item.summary ?: item.typeText.orEmpty()}",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(8.dp))
                // The chip's label comes from statusText, while its colour is picked by
                // leaveStatusColor from the raw status value.
                StatusChip(item.statusText.orEmpty(), leaveStatusColor(item.status))
            }
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(R.string.submitted_at_value, Fmt.timestamp(item.createdAt)),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // A null or blank reason hides this line entirely; the decision note below follows the
            // same rule.
            item.reason?.takeIf { it.isNotBlank() }?.let {
                Text(stringResource(R.string.reason_value, it), style = MaterialTheme.typography.bodySmall)
            }
            item.decisionNote?.takeIf { it.isNotBlank() }?.let {
                Text(stringResource(R.string.decision_note_value, it), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
            }
            // The button appears only when canCancel is set, and it is disabled while busy so that
            // a cancel cannot be sent again before the last one finishes.
            if (item.canCancel) {
                TextButton(onClick = onCancel, enabled = !busy) { Text(stringResource(R.string.action_cancel_apply)) }
            }
        }
    }
}
