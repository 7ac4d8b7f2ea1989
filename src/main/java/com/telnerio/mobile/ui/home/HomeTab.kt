package com.telnerio.mobile.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.LeaveBalance
import com.telnerio.mobile.data.model.Me
import com.telnerio.mobile.data.model.PayslipSummary
import com.telnerio.mobile.data.model.TodayAttendance
import com.telnerio.mobile.ui.components.AttendanceStatusChip
import com.telnerio.mobile.ui.components.Fmt
import com.telnerio.mobile.ui.components.InfoRow
import com.telnerio.mobile.ui.components.SectionTitle
import com.telnerio.mobile.ui.components.StateContent
import com.telnerio.mobile.ui.main.MainTab
import com.telnerio.mobile.ui.main.OnRefreshRequest
import com.telnerio.mobile.ui.theme.BrandPrimary
import com.telnerio.mobile.ui.theme.StatusOrange
import kotlinx.coroutines.flow.Flow

@Composable
fun HomeTab(
    me: Me?,
    refreshBus: Flow<MainTab>,
    onOpenAttendance: () -> Unit,
    onOpenPayslip: (String, String) -> Unit,
    onOpenTeam: () -> Unit,
    onOpenLeaves: () -> Unit,
    onCounts: (Int, Int) -> Unit,
    onOpenVisits: () -> Unit,
) {
    val vm: HomeViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeViewModel(AppGraph.repository) as T
    })
    val state by vm.state.collectAsStateWithLifecycle()
    OnRefreshRequest(refreshBus, MainTab.Home) { vm.refresh() }
    LaunchedEffect(Unit) { vm.onEnter() }
    // Every load reports its counts, so the badges follow what Home shows.
    LaunchedEffect(state.data) { state.data?.let { onCounts(it.unreadNotifications, it.pendingTeamRequests) } }

    StateContent(state, onRetry = vm::refresh) { data ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (me != null) item { GreetingItem(me).invoke(this) }
            item { TodayAttendanceItem(data, me, onOpenAttendance).invoke(this) }
            if (me?.fieldVisits == true) item { VisitsCardItem(onOpenVisits).invoke(this) }
            item { SectionTitle(stringResource(R.string.home_leave_balances)) }
            item { BalancesItem(data, onOpenLeaves).invoke(this) }
            data.lastPayslip?.let { slip -> item { LastPayslipItem(slip, onOpenPayslip).invoke(this) } }
            if (me?.isManager == true) item { PendingTeamItem(data, onOpenTeam).invoke(this) }
        }
    }
}

@Composable
fun GreetingCard(me: Me) {
    Column {
        Text(
            stringResource(R.string.home_greeting, me.fullName ?: me.userName.orEmpty()),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
        )
        me.jobTitle?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
    }
}

@Composable
fun TodayCard(today: TodayAttendance?, hasMobileAttendance: Boolean, onOpenPunch: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.today),
                    Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
                if (today != null) AttendanceStatusChip(today.status, today.statusText)
            }
            Row {
                TimeBox(stringResource(R.string.check_in), Fmt.time(today?.checkIn), Modifier.weight(1f))
                TimeBox(stringResource(R.string.check_out), Fmt.time(today?.checkOut), Modifier.weight(1f))
            }
            today?.lateMinutes?.takeIf { it > 0 }?.let {
                Text(stringResource(R.string.late_minutes_value, Fmt.number(it)), color = StatusOrange)
            }
            if (hasMobileAttendance) {
                Button(onClick = onOpenPunch, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.punch_button))
                }
            }
        }
    }
}

/** A label over a time; an empty time shows as a placeholder. */
@Composable
fun TimeBox(label: String, value: String, modifier: Modifier = Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value.ifEmpty { "--:--" }, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun BalancesRow(items: List<LeaveBalance>, onOpenLeaves: () -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(
            count = items.size,
            // The type id is unique per balance; the hash stands in when the server sends none.
            key = BalancesRowKey({ it.leaveTypeId ?: it.hashCode() }, items),
            contentType = BalancesRowContentType(BalancesRowNullContentType, items),
            itemContent = { index -> BalancesRowItem(items, onOpenLeaves).invoke(this, index) },
        )
    }
}

@Composable
fun BalanceCard(balance: LeaveBalance, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.width(150.dp)) {
        Column(Modifier.padding(12.dp)) {
            Text(balance.leaveTypeName.orEmpty(), maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                stringResource(R.string.days_value, Fmt.number(balance.remaining)),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = BrandPrimary,
            )
        }
    }
}

@Composable
fun LastPayslipCard(ps: PayslipSummary, onOpenPayslip: (String, String) -> Unit) {
    Card(onClick = { onOpenPayslip(ps.runId.orEmpty(), ps.lineId.orEmpty()) }, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text(stringResource(R.string.home_last_payslip), color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(ps.displayName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            InfoRow(stringResource(R.string.net_pay), Fmt.money(ps.net))
        }
    }
}

@Composable
fun PendingTeamCard(rows: Int, onOpenTeam: () -> Unit) {
    Card(onClick = onOpenTeam, modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.team_approvals), Modifier.weight(1f))
            Text(stringResource(R.string.pending_count_value, rows), fontWeight = FontWeight.Bold)
        }
    }
}
