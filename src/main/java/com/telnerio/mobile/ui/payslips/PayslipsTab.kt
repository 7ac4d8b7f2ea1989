/*
 * Shows the user's payslips as a list of cards with gross and net pay, each opening its detail.
 * PayslipsViewModel supplies a state that StateContent renders as loading, an error with retry, or
 * the loaded list. The tab calls onEnter when it enters composition and refresh when a request for
 * this tab arrives on refreshBus or the user retries. Tapping a card passes its run and line ids
 * to onOpenPayslip.
 */
package com.telnerio.mobile.ui.payslips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
import com.telnerio.mobile.ui.components.InfoRow
import com.telnerio.mobile.ui.components.StateContent
import com.telnerio.mobile.ui.main.MainTab
import com.telnerio.mobile.ui.main.OnRefreshRequest
import kotlinx.coroutines.flow.Flow

/**
 * onOpenPayslip receives the run id first and the line id second.
 */
@Composable
fun PayslipsTab(refreshBus: Flow<MainTab>, onOpenPayslip: (String, String) -> Unit) {
    val vm: PayslipsViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = PayslipsViewModel(AppGraph.repository) as T
    })
    val state by vm.state.collectAsStateWithLifecycle()
    OnRefreshRequest(refreshBus, MainTab.Payslips) { vm.refresh() }
    // Keyed on Unit, so onEnter runs each time the tab enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) { vm.onEnter() }

    StateContent(state, onRetry = vm::refresh) { list ->
        if (list.isEmpty()) {
            EmptyBox(stringResource(R.string.payslips_empty))
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(list) { ps ->
                    Card(onClick = { onOpenPayslip(ps.runId.orEmpty(), ps.lineId.orEmpty()) }, modifier = Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp)) {
                            Text(ps.displayName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                            // Both amounts go through Fmt.money, so the look of a missing or zero
                            // amount is decided there.
                            InfoRow(stringResource(R.string.gross), Fmt.money(ps.gross))
                            InfoRow(stringResource(R.string.net_pay), Fmt.money(ps.net))
                        }
                    }
                }
            }
        }
    }
}
