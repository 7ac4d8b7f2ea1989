/*
 * Renders the visits screen as three tabs over one view model: today's visits and the visit plan
 * both draw from the same loaded visits state, and the customers tab uses a separate searchable
 * customer list. Starting a visit, whether a planned check-in or an unplanned start for a
 * customer, passes through a location gate. Location services must be on and permission held;
 * otherwise the start is parked in pendingStart until the permission result arrives, and then
 * runVisit hands it to the view model. Cancelling a plan goes through a dialog that collects an
 * optional reason. While the shared busy flag is set, a progress row is shown and most action
 * buttons are disabled.
 */
package com.telnerio.mobile.ui.visits

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.data.model.Customer
import com.telnerio.mobile.data.model.Visit
import com.telnerio.mobile.ui.attendance.LocationHelper
import com.telnerio.mobile.ui.components.EmptyBox
import com.telnerio.mobile.ui.components.Fmt
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.components.MessageEffect
import com.telnerio.mobile.ui.components.ScreenState
import com.telnerio.mobile.ui.components.StateContent
import com.telnerio.mobile.ui.components.StatusChip

@Composable
fun VisitsScreen(
    onBack: () -> Unit,
    onPlan: (String) -> Unit,
    onEditPlan: (String) -> Unit,
    onCheckOut: (String, String) -> Unit,
    onNewCustomer: () -> Unit
) {
    // The inline factory injects AppGraph.repository. viewModel() only calls it when no
    // VisitsViewModel exists yet for the current owner, so recomposition reuses the same instance.
    val vm: VisitsViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                VisitsViewModel(AppGraph.repository) as T
        }
    )
    // Each flow is collected only while the lifecycle is at least STARTED, and every emission
    // recomposes the screen.
    val state by vm.state.collectAsStateWithLifecycle()
    val customers by vm.customers.collectAsStateWithLifecycle()
    val query by vm.query.collectAsStateWithLifecycle()
    val busy by vm.busy.collectAsStateWithLifecycle()
    val snack = remember { SnackbarHostState() }
    MessageEffect(vm.messages, snack)
    val ctx = LocalContext.current
    // rememberSaveable keeps the selected tab across configuration changes. Any value other than 0
    // or 1 renders the customers tab in the when below.
    var tab by rememberSaveable { mutableStateOf(0) } // 0 نهاري, 1 خطتي, 2 عملاء
    // Holds the start request between launching the permission dialog and receiving its result,
    // because the launcher callback has no other way to know which visit or customer was meant.
    var pendingStart by remember { mutableStateOf<PendingStart?>(null) }
    // Non-null while the cancel dialog is open. Clearing it to null is the only way the dialog
    // closes.
    var cancelTarget by remember { mutableStateOf<Visit?>(null) }

    // The callback reads pendingStart and clears it before acting, so each result consumes at most
    // one start. A missing start is reported like a denial.
    val locationPerms = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val start = pendingStart
        pendingStart = null
        // Counts as granted if any one requested permission was granted. For example, {fine=false,
        // coarse=true} still runs the visit.
        val granted = result.values.any { it }
        if (granted && start != null) {
            runVisit(vm, ctx, start)
        } else {
            vm.message(UiText.Res(R.string.visit_location_permission))
        }
    }

    // Checks run in a fixed order. If location services are off, the user only gets a message and
    // no permission prompt. If permission is already held, the visit runs at once. Otherwise the
    // start is parked and permission requested.
    fun startWithLocation(start: PendingStart) {
        if (!LocationHelper.isLocationEnabled(ctx)) {
            vm.message(UiText.Res(R.string.location_disabled)); return
        }
        if (LocationHelper.hasPermission(ctx)) runVisit(vm, ctx, start)
        else {
            // Must be set before launch, since the result callback reads it.
            pendingStart = start
            locationPerms.launch(LocationHelper.PERMISSIONS)
        }
    }

    Scaffold(
        topBar = {
            HrTopBar(stringResource(R.string.my_visits), onBack) {
                // The same refresh function also serves as the retry action for the visit tabs'
                // error state.
                IconButton(onClick = { vm.refresh() }) {
                    Icon(Icons.Default.Refresh, contentDescription = null)
                }
            }
        },
        snackbarHost = { SnackbarHost(snack) }
    ) { inner ->
        Column(Modifier.padding(inner).fillMaxSize()) {
            TabRow(selectedTabIndex = tab) {
                // The label order must match the tab indices used by the when below: 0 for today,
                // 1 for the plan, 2 for customers.
                listOf(R.string.today, R.string.my_plan, R.string.customers).forEachIndexed { index, label ->
                    Tab(
                        selected = tab == index,
                        onClick = { tab = index },
                        text = { Text(stringResource(label)) }
                    )
                }
            }
            // Depends only on busy, not on the selected tab, so the location progress row stays
            // visible after switching tabs.
            if (busy) {
                Row(
                    Modifier.fillMaxWidth().padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                    Spacer(Modifier.width(10.dp))
                    Text(stringResource(R.string.getting_location), style = MaterialTheme.typography.bodyMedium)
                }
            }
            when (tab) {
                // Tabs 0 and 1 share one StateContent, so loading and error handling for visits is
                // written once. The inner branch then picks the list.
                0, 1 -> StateContent(state, vm::refresh) { data ->
                    if (tab == 0) {
                        // Visits with a null id are ignored by both start and check-out. Check-out
                        // also passes the customer name, or an empty string when it is null.
                        TodayList(
                            data = data,
                            busy = busy,
                            onStart = { it.id?.let { id -> startWithLocation(PendingStart.Planned(id)) } },
                            onCheckOut = { v -> v.id?.let { onCheckOut(it, v.customerName ?: "") } },
                            onGoCustomers = { tab = 2 }
                        )
                    } else {
                        // Adding a plan calls onPlan with an empty string, the same value the
                        // customers tab sends for a customer whose id is null.
                        PlanList(
                            data = data,
                            busy = busy,
                            onAdd = { onPlan("") },
                            onEdit = { it.id?.let(onEditPlan) },
                            onCancel = { cancelTarget = it }
                        )
                    }
                }
                else -> CustomersTab(
                    state = customers,
                    query = query,
                    busy = busy,
                    onQuery = vm::setQuery,
                    onRetry = vm::loadCustomers,
                    onPlan = { onPlan(it.id ?: "") },
                    onStartNow = { it.id?.let { id -> startWithLocation(PendingStart.Unplanned(id)) } },
                    onNewCustomer = onNewCustomer
                )
            }
        }
    }

    // The reason is remembered inside this let block, so it starts empty every time a new cancel
    // target opens the dialog.
    cancelTarget?.let { v ->
        var reason by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { cancelTarget = null },
            title = { Text(stringResource(R.string.cancel_visit)) },
            text = {
                Column {
                    Text(v.customerName ?: "", fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = reason, onValueChange = { reason = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.cancel_reason)) }
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    v.id?.let { vm.cancel(it, reason.takeIf { s -> s.isNotBlank() }) }
                    cancelTarget = null
                }) {
                    Text(stringResource(R.string.confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = { cancelTarget = null }) {
                    Text(stringResource(R.string.cancel))
                }
            }
        )
    }
}

/**
 * Dispatches the parked start to the matching view model call, always passing the application
 * context. The unplanned path passes null as its third argument.
 */
private fun runVisit(vm: VisitsViewModel, ctx: Context, start: PendingStart) {
    when (start) {
        is PendingStart.Planned -> vm.checkIn(ctx.applicationContext, start.visitId)
        is PendingStart.Unplanned -> vm.startUnplanned(ctx.applicationContext, start.customerId, null)
    }
}

/**
 * Lays out a header with a shortcut to the customers tab, then today's visits with a status-driven
 * action, then up to 15 recent visits without actions.
 */
@Composable
internal fun TodayList(
    data: VisitsData,
    busy: Boolean,
    onStart: (Visit) -> Unit,
    onCheckOut: (Visit) -> Unit,
    onGoCustomers: () -> Unit
) {
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.todays_visits),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                TextButton(onClick = onGoCustomers) {
                    Text(stringResource(R.string.visit_new_customer))
                }
            }
        }
        // Shows the empty box in place of today's cards but still lets the recent section render
        // below it.
        if (data.todayList.isEmpty()) item {
            EmptyBox(stringResource(R.string.no_visits_today))
        }
        // The primary action is chosen by status: "Planned" or "Missed" gets check-in,
        // "InProgress" gets check-out, and any other status, such as "Completed", gets no button.
        items(data.todayList) { v ->
            val primary = when (v.status) {
                "Planned", "Missed" -> stringResource(R.string.call_in) to { onStart(v) }
                "InProgress" -> stringResource(R.string.call_out) to { onCheckOut(v) }
                else -> null
            }
            VisitCard(v, busy, primary)
        }
        if (data.recent.isNotEmpty()) {
            item {
                Text(
                    stringResource(R.string.latest_visits),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
            }
            // Only the first 15 recent visits in list order are shown. With 40 recent visits,
            // items 16 to 40 never appear.
            items(data.recent.take(15)) { v -> VisitCard(v, busy, null) }
        }
    }
}

/**
 * Lists upcoming plans grouped by day. Each (day, visits) entry produces a date header followed by
 * its cards. Cards get edit and cancel callbacks but no primary action.
 */
@Composable
internal fun PlanList(
    data: VisitsData,
    busy: Boolean,
    onAdd: () -> Unit,
    onEdit: (Visit) -> Unit,
    onCancel: (Visit) -> Unit
) {
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.planned_visits),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                TextButton(onClick = onAdd) {
                    Text(stringResource(R.string.plan_visit))
                }
            }
        }
        if (data.upcoming.isEmpty()) item {
            EmptyBox(stringResource(R.string.no_planned_visits))
        }
        // One header per planned day, followed by that day's visits
        data.upcoming.forEach { (day, visits) ->
            item {
                // Fmt.date formats the group key, so every visit under one header shares that day
                // value.
                Text(
                    Fmt.date(day),
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold
                )
            }
            // The edit and cancel buttons in these cards still appear only when the visit's
            // canEdit is true.
            items(visits) { v ->
                VisitCard(
                    v, busy, null,
                    onEdit = { onEdit(v) },
                    onCancel = { onCancel(v) }
                )
            }
        }
    }
}

/**
 * Draws one visit. Every nullable field is optional: null or blank values hide their line instead
 * of showing empty text. All action buttons are disabled while busy.
 */
@Composable
internal fun VisitCard(
    visit: Visit,
    busy: Boolean,
    primary: Pair<String, () -> Unit>?,
    onEdit: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null
) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(
                        visit.customerName ?: "",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // Nulls are dropped, then blanks are filtered out. For example, type "A" with
                    // a blank area shows just "A", while "A" and "B" show "A · B".
                    val meta = listOfNotNull(visit.customerType, visit.area).filter { it.isNotBlank() }
                    if (meta.isNotEmpty()) {
                        Text(
                            meta.joinToString(" \u00b7 "),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
                // The chip label comes from statusText, but its color comes from the raw status
                // code.
                StatusChip(visit.statusText ?: "", visitStatusColor(visit.status))
            }
            // Purpose and plan note are joined with an em dash. If only one is present, it is
            // shown alone with no separator.
            val notes = listOfNotNull(visit.purpose, visit.planNote).filter { it.isNotBlank() }
            if (notes.isNotEmpty()) {
                Spacer(Modifier.height(4.dp))
                Text(notes.joinToString(" \u2014 "), style = MaterialTheme.typography.bodyMedium)
            }
            // Only missed visits show their planned date, in the error color.
            if (visit.status == "Missed") {
                Text(
                    stringResource(R.string.planned_for_value, Fmt.date(visit.plannedDate)),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            val plannedBy = visit.plannedBy
            if (!plannedBy.isNullOrBlank()) {
                Text(
                    stringResource(R.string.planned_by_value, plannedBy),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The time line appears only after check-in. substringAfter('T') keeps the time
            // portion of a date-time string and returns the whole string when there is no 'T'. A
            // check-out time adds " – end", and a location adds " · place".
            val checkInAt = visit.checkInAt
            if (checkInAt != null) {
                Spacer(Modifier.height(4.dp))
                val times = Fmt.time(checkInAt.substringAfter('T')) +
                    (visit.checkOutAt?.let { " \u2013 " + Fmt.time(it.substringAfter('T')) } ?: "")
                val line = times + (visit.locationText?.let { " \u00b7 $it" } ?: "")
                Text(
                    line,
                    color = if (visit.far) MaterialTheme.colorScheme.error
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            val outcomeText = visit.outcomeText
            if (!outcomeText.isNullOrBlank()) {
                Text(
                    "\u2713 $outcomeText",
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The row is added if any callback is supplied. Edit and cancel also need canEdit, so
            // a plan card with canEdit false gets an empty row after the spacer.
            if (primary != null || onEdit != null || onCancel != null) {
                Spacer(Modifier.height(8.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (primary != null) {
                        Button(onClick = primary.second, enabled = !busy) {
                            Text(primary.first)
                        }
                    }
                    if (onEdit != null && visit.canEdit) {
                        OutlinedButton(onClick = onEdit, enabled = !busy) {
                            Text(stringResource(R.string.edit))
                        }
                    }
                    if (onCancel != null && visit.canEdit) {
                        TextButton(onClick = onCancel, enabled = !busy) {
                            Text(stringResource(R.string.cancel_visit))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows a search field that forwards every edit to onQuery, a new-customer button that stays
 * enabled while busy, and the customer list wrapped in StateContent with retry.
 */
@Composable
private fun CustomersTab(
    state: ScreenState<List<Customer>>,
    query: String,
    busy: Boolean,
    onQuery: (String) -> Unit,
    onRetry: () -> Unit,
    onPlan: (Customer) -> Unit,
    onStartNow: (Customer) -> Unit,
    onNewCustomer: () -> Unit
) {
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = query, onValueChange = onQuery,
                modifier = Modifier.weight(1f),
                label = { Text(stringResource(R.string.search_customers)) },
                singleLine = true
            )
            Spacer(Modifier.width(8.dp))
            OutlinedButton(onClick = onNewCustomer) {
                Text(stringResource(R.string.new_customer))
            }
        }
        // A loaded but empty list shows the empty box instead of an empty LazyColumn.
        StateContent(state, onRetry) { list ->
            if (list.isEmpty()) {
                EmptyBox(stringResource(R.string.no_customers))
            } else
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(list) { c ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp)) {
                            Text(c.name ?: "", fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(8.dp))
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                OutlinedButton(onClick = { onPlan(c) }, enabled = !busy) {
                                    Text(stringResource(R.string.plan_visit))
                                }
                                Button(onClick = { onStartNow(c) }, enabled = !busy) {
                                    Text(stringResource(R.string.start_now))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Maps the raw status code to a chip color. Null and any unlisted code, including "Planned", fall
 * through to the default color.
 */
private fun visitStatusColor(status: String?): Color = when (status) {
    "Missed" -> Color(0xFFC93C3C)
    "Cancelled" -> Color(0xFF6A6F7A)
    "Completed" -> Color(0xFF1F8A5B)
    "InProgress" -> Color(0xFFB4570B)
    else -> Color(0xFF2A78D6)
}
