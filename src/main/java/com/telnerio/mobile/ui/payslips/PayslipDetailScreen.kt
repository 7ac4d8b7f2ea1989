/*
 * Shows one payslip by building a view model bound to a run id and a line id, collecting its
 * state, and passing the loaded detail to PayslipContent through StateContent. PayslipContent
 * stacks a company and employee card, an earnings card, a deductions card and a highlighted net
 * pay card. Both the top bar refresh action and the retry handler call the same vm.refresh.
 * Figures go through Fmt, and a null earnings or deductions list is shown as an empty section with
 * a placeholder.
 */
package com.telnerio.mobile.ui.payslips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.PayslipDetail
import com.telnerio.mobile.data.model.PayslipLine
import com.telnerio.mobile.ui.components.Fmt
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.components.InfoRow
import com.telnerio.mobile.ui.components.RefreshAction
import com.telnerio.mobile.ui.components.StateContent
import com.telnerio.mobile.ui.theme.BrandPrimary
import com.telnerio.mobile.ui.theme.StatusGreen
import com.telnerio.mobile.ui.theme.StatusRed

/** Single payslip. */
@Composable
fun PayslipDetailScreen(runId: String, lineId: String, onBack: () -> Unit) {
    // The factory captures runId and lineId, but viewModel() only calls create when no view model
    // is stored yet for this owner. A later recomposition with different ids therefore reuses the
    // existing instance.
    val vm = viewModel<PayslipDetailViewModel>(
        factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because create always returns a PayslipDetailViewModel,
            // whatever modelClass asks for. It holds only because the call above requests that
            // exact type.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                PayslipDetailViewModel(AppGraph.repository, runId, lineId) as T
        }
    )
    // The delegated state is read on every recomposition, so each new emission from vm.state
    // redraws the title and the content.
    val state by vm.state.collectAsStateWithLifecycle()

    // The title falls back step by step: it uses title if set, otherwise monthName, otherwise
    // month, followed by a space and the year. With title and monthName both null and month 3, the
    // title starts with "3 ". Before any data arrives, it uses the generic payslip string.
    val pageTitle = state.data?.let { it.title ?: "${it.monthName ?: it.month} ${it.year}" }
        ?: stringResource(R.string.payslip)

    Scaffold(
        topBar = {
            HrTopBar(title = pageTitle, onBack = onBack) {
                // Refresh is passed as a method reference, so the top bar and the retry path
                // trigger the same reload.
                RefreshAction(onClick = vm::refresh)
            }
        }
    ) { padding ->
        StateContent(state = state, onRetry = vm::refresh, modifier = Modifier.padding(padding)) { detail ->
            PayslipContent(detail)
        }
    }
}

@Composable
fun PayslipContent(detail: PayslipDetail) {
    // verticalScroll comes before padding, so the 16dp inset scrolls together with the cards
    // instead of staying fixed at the edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Company + employee block
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                // The company header appears only when the name is non-null and not blank. The
                // spacer sits inside the same let, so no gap is left when the header is skipped.
                detail.companyName?.takeIf { it.isNotBlank() }?.let {
                    Text(it, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                }
                InfoRow(stringResource(R.string.employee_name), detail.employeeName)
                InfoRow(stringResource(R.string.employee_number), detail.employeeNumber)
                InfoRow(stringResource(R.string.job_title), detail.jobTitle)
                InfoRow(stringResource(R.string.branch), detail.branchName)
                Divider(Modifier.padding(vertical = 6.dp))
                // The three day counts are formatted with Fmt.number rather than printed raw, so
                // they follow the same number format as the rest of the app.
                InfoRow(stringResource(R.string.working_days), Fmt.number(detail.workingDays))
                InfoRow(stringResource(R.string.present_days), Fmt.number(detail.presentDays))
                InfoRow(stringResource(R.string.absent_days), Fmt.number(detail.absentDays))
            }
        }

        // A null list becomes empty, so LinesCard shows its no-items placeholder. The gross total
        // comes straight from the detail and is not summed from the lines.
        LinesCard(
            title = stringResource(R.string.earnings),
            lines = detail.earnings ?: emptyList(),
            totalLabel = stringResource(R.string.gross),
            total = detail.gross,
            accent = StatusGreen
        )
        LinesCard(
            title = stringResource(R.string.deductions),
            lines = detail.deductions ?: emptyList(),
            totalLabel = stringResource(R.string.total_deductions),
            total = detail.totalDeductions,
            accent = StatusRed
        )

        // Setting contentColor to white makes the text inside default to white on the brand
        // background, with no colour set per Text.
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = BrandPrimary, contentColor = Color.White)
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(stringResource(R.string.net_pay), modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Text(Fmt.money(detail.net), style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Renders a titled section with one row per line (name, optional note and amount), followed by a
 * divider and a total row. The title and the total share the accent colour. The total is displayed
 * as given and is never recomputed from the lines.
 */
@Composable
private fun LinesCard(
    title: String,
    lines: List<PayslipLine>,
    totalLabel: String,
    total: Double,
    accent: Color
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = accent)
            Spacer(Modifier.height(6.dp))
            // When the list is empty, only the placeholder appears, because forEach draws nothing.
            // The divider and the total row are still shown.
            if (lines.isEmpty()) {
                Text(
                    stringResource(R.string.no_items),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            lines.forEach { line ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        // A null name becomes empty text. The weighted column still takes the
                        // spare width, so the amount stays right-aligned.
                        Text(line.name ?: "", style = MaterialTheme.typography.bodyMedium)
                        line.note?.takeIf { it.isNotBlank() }?.let {
                            Text(
                                it,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                    Text(Fmt.money(line.amount), style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
                }
            }
            Divider(Modifier.padding(vertical = 6.dp))
            // Top alignment keeps the amount level with the first line of the label if the label
            // wraps.
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Text(
                    totalLabel,
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
                Text(
                    Fmt.money(total),
                    color = accent,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
            }
        }
    }
}
