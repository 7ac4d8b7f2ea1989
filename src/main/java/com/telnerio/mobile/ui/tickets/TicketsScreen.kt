/*
 * Lists the employee's tickets as cards from TicketsViewModel's screen state, with top-bar actions
 * to start a new ticket and to reload. StateContent handles the loading and error display and
 * calls refresh to retry. Its content lambda gets the loaded list and shows a message for zero
 * items or a lazy list otherwise. Tapping a card reports its id through onOpen, and the plus
 * action calls onNew, so navigation is left to the caller.
 */
package com.telnerio.mobile.ui.tickets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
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
import com.telnerio.mobile.ui.components.EmptyBox
import com.telnerio.mobile.ui.components.Fmt
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.components.RefreshAction
import com.telnerio.mobile.ui.components.StateContent
import com.telnerio.mobile.ui.components.StatusChip
import com.telnerio.mobile.ui.main.TopBarIconButton
import com.telnerio.mobile.ui.main.plusIcon
import com.telnerio.mobile.ui.theme.StatusBlue
import com.telnerio.mobile.ui.theme.StatusGray
import com.telnerio.mobile.ui.theme.StatusOrange

@Composable
fun TicketsScreen(onBack: () -> Unit, onNew: () -> Unit, onOpen: (String) -> Unit) {
    // The factory supplies the shared repository. The view model starts loading from its own init,
    // so the screen never triggers the first fetch.
    val vm: TicketsViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = TicketsViewModel(AppGraph.repository) as T
    })
    val state by vm.state.collectAsStateWithLifecycle()

    Scaffold(topBar = {
        HrTopBar(stringResource(R.string.tickets_title), onBack) {
            // The plus action opens the new-ticket flow, and refresh reloads the list in place.
            TopBarIconButton(plusIcon(), R.string.ticket_new, onNew)
            RefreshAction(vm::refresh)
        }
    }) { padding ->
        StateContent(state, vm::refresh, Modifier.padding(padding)) { items ->
            if (items.isEmpty()) {
                EmptyBox(stringResource(R.string.tickets_empty))
            } else {
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A card without an id is still drawn but does nothing on tap.
                    items(items) { t ->
                        Card({ t.id?.let(onOpen) }, Modifier.fillMaxWidth()) {
                            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                                    // A weight of 1 gives the number the remaining width, which
                                    // pushes the needs-me chip to the row's end when needsMe is
                                    // true.
                                    Text(t.number.orEmpty(), Modifier.weight(1f), fontWeight = FontWeight.Bold)
                                    if (t.needsMe) StatusChip(stringResource(R.string.ticket_needs_me), StatusOrange)
                                }
                                Text(t.subject.orEmpty(), style = MaterialTheme.typography.titleSmall)
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    StatusChip(t.statusText.orEmpty(), StatusBlue)
                                    StatusChip(t.priorityText.orEmpty(), StatusGray)
                                }
                                Text(Fmt.timestamp(t.createdAt), style = MaterialTheme.typography.bodySmall)
                            }
                        }
                    }
                }
            }
        }
    }
}
