/*
 * Renders the attendance tab, which has a card for mobile check-in and check-out and a
 * month-by-month list of attendance days. AttendanceTab gets an AttendanceViewModel built from
 * AppGraph.repository and collects its four state flows. It passes them to PunchCard,
 * MonthSelector and DayRow, which hold no state and only call back into the view model. A punch
 * tap first checks that location services are on, then checks for permission, and asks for
 * permissions only when they are missing. The permission result either starts the punch or posts a
 * message. The first composition and refresh requests for the Attendance tab trigger reloads in
 * the view model.
 */
package com.telnerio.mobile.ui.attendance

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.data.model.AttendanceDay
import com.telnerio.mobile.data.model.PunchStatus
import com.telnerio.mobile.ui.components.AttendanceStatusChip
import com.telnerio.mobile.ui.components.EmptyBox
import com.telnerio.mobile.ui.components.Fmt
import com.telnerio.mobile.ui.components.Loading
import com.telnerio.mobile.ui.components.MessageEffect
import com.telnerio.mobile.ui.components.ScreenState
import com.telnerio.mobile.ui.home.TimeBox
import com.telnerio.mobile.ui.main.MainTab
import com.telnerio.mobile.ui.main.OnRefreshRequest
import java.time.YearMonth
import java.time.format.TextStyle
import kotlinx.coroutines.flow.Flow

/** Mobile punch (location + branch radius aware) and the monthly attendance record. */
@Composable
fun AttendanceTab(refreshBus: Flow<MainTab>, snackbar: SnackbarHostState) {
    // The factory ignores modelClass and always builds an AttendanceViewModel, so the unchecked
    // cast holds only because this call site asks for that exact type.
    val viewModel: AttendanceViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AttendanceViewModel(AppGraph.repository) as T
        }
    )
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so these
    // values stop updating when the screen is in the background and catch up when it returns.
    val punch by viewModel.punch.collectAsStateWithLifecycle()
    val days by viewModel.days.collectAsStateWithLifecycle()
    val month by viewModel.month.collectAsStateWithLifecycle()
    val punching by viewModel.punching.collectAsStateWithLifecycle()
    val context = LocalContext.current

    OnRefreshRequest(refreshBus, MainTab.Attendance) { viewModel.refresh() }
    // The Unit key runs onEnter once each time the tab enters composition, not on every
    // recomposition; leaving the tab and coming back runs it again.
    LaunchedEffect(Unit) { viewModel.onEnter() }
    MessageEffect(viewModel.messages, snackbar)

    // The result maps each requested permission to whether it was granted, and any single grant is
    // enough to punch, so a coarse-only grant still proceeds. The application context is passed so
    // the view model does not keep a reference to the activity.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (result.values.any { it }) viewModel.punch(context.applicationContext)
        else viewModel.message(UiText.Res(R.string.location_permission_denied))
    }

    // The order of checks matters: with location services off, the user gets a message and is
    // never shown the permission dialog, which could not help while services are off.
    val punchClick: () -> Unit = {
        when {
            !LocationHelper.isLocationEnabled(context) ->
                viewModel.message(UiText.Res(R.string.location_disabled))
            LocationHelper.hasPermission(context) ->
                viewModel.punch(context.applicationContext)
            else -> permissionLauncher.launch(LocationHelper.PERMISSIONS)
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // loadPunchStatus doubles as the retry action when the punch status failed to load.
        item { PunchCard(punch, punching, punchClick, viewModel::loadPunchStatus) }

        item {
            MonthSelector(
                month = month,
                canGoNext = month.isBefore(YearMonth.now()),
                onPrevious = viewModel::previousMonth,
                onNext = viewModel::nextMonth
            )
        }

        // Copying these into locals lets the when branches smart-cast them to non-null, which
        // reading days.data again would not allow.
        val list = days.data
        val error = days.error
        // The branches are checked in order. A spinner or an error shows only while there is no
        // list, so during a reload or after a failed reload the old list stays on screen. With
        // loading false, no error and no list, nothing is shown below the month selector.
        when {
            days.loading && list == null -> item { Loading() }
            error != null && list == null ->
                item { InlineError(error, viewModel::loadDays) }
            list != null && list.isEmpty() ->
                item { EmptyBox(stringResource(R.string.no_attendance)) }
            list != null -> items(list) { DayRow(it) }
        }
    }
}

/**
 * Centered error text with a retry button; used both inside the punch card and in place of the day
 * list.
 */
@Composable
internal fun InlineError(message: UiText, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            message.asString(),
            color = MaterialTheme.colorScheme.error,
            textAlign = TextAlign.Center
        )
        TextButton(onClick = onRetry) {
            Text(stringResource(R.string.retry))
        }
    }
}

/**
 * Card holding the punch controls. The spinner and the error show only before any status has
 * loaded; once a status exists, PunchContent keeps showing it during reloads and after later
 * errors.
 */
@Composable
internal fun PunchCard(
    state: ScreenState<PunchStatus>,
    punching: Boolean,
    onPunch: () -> Unit,
    onRetry: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Filled.LocationOn,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    stringResource(R.string.punch_title),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.height(12.dp))

            val status = state.data
            val error = state.error
            when {
                status == null && state.loading -> Box(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    contentAlignment = Alignment.Center
                ) { CircularProgressIndicator() }
                status == null && error != null -> InlineError(error, onRetry)
                status != null -> PunchContent(status, punching, onPunch)
            }
        }
    }
}

@Composable
private fun PunchContent(status: PunchStatus, punching: Boolean, onPunch: () -> Unit) {
    // A null mode counts as "None", meaning punching is not allowed. All mode comparisons ignore
    // case, so "branch" and "BRANCH" both match "Branch".
    val mode = status.mode ?: "None"
    val notAllowed = mode.equals("None", ignoreCase = true)

    if (!notAllowed) {
        // In Branch mode the line names the branch (empty when null) and the radius formatted by
        // Fmt.number; every other allowed mode, including unknown ones, shows the anywhere text.
        Text(
            if (mode.equals("Branch", ignoreCase = true))
                stringResource(R.string.punch_mode_branch, status.branchName.orEmpty(), Fmt.number(status.radiusMeters))
            else stringResource(R.string.punch_mode_anywhere),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.height(12.dp))
    }

    // Today's check-in / check-out.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        TimeBox(stringResource(R.string.check_in), Fmt.time(status.todayCheckIn), Modifier.weight(1f))
        TimeBox(stringResource(R.string.check_out), Fmt.time(status.todayCheckOut), Modifier.weight(1f))
    }

    val message = status.message
    // At most one warning line appears: a non-blank message from the status takes priority over
    // the generic not-allowed text.
    when {
        !message.isNullOrBlank() -> {
            Spacer(Modifier.height(8.dp))
            Text(
                message,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.error
            )
        }
        notAllowed -> {
            Spacer(Modifier.height(8.dp))
            Text(
                stringResource(R.string.punch_not_allowed),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.error
            )
        }
    }

    if (!notAllowed) {
        // A null nextAction counts as "None" and disables the button. An unrecognised action keeps
        // the generic label but leaves the button enabled.
        val action = status.nextAction ?: "None"
        val buttonText = when {
            action.equals("CheckIn", ignoreCase = true) -> stringResource(R.string.action_check_in)
            action.equals("CheckOut", ignoreCase = true) -> stringResource(R.string.action_check_out)
            else -> stringResource(R.string.punch_button)
        }
        val enabled = !action.equals("None", ignoreCase = true)
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = onPunch,
            enabled = enabled && !punching,
            modifier = Modifier.fillMaxWidth().height(56.dp)
        ) {
            // During a punch the icon and label give way to a small spinner and the locating text;
            // the button keeps the same 56 dp height.
            if (punching) {
                CircularProgressIndicator(
                    modifier = Modifier.size(22.dp),
                    strokeWidth = 2.dp,
                    color = MaterialTheme.colorScheme.onPrimary
                )
                Spacer(Modifier.width(12.dp))
                Text(stringResource(R.string.locating))
            } else {
                Icon(Icons.Filled.Fingerprint, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text(buttonText, style = MaterialTheme.typography.titleMedium)
            }
        }
    }
}

@Composable
internal fun MonthSelector(
    month: YearMonth,
    canGoNext: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit
) {
    // The month name comes from the first locale in the current configuration, giving the full
    // localized month name followed by the year.
    val locale = LocalConfiguration.current.locales[0]
    val label = "${month.month.getDisplayName(TextStyle.FULL, locale)} ${month.year}"
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onPrevious) {
            Icon(Icons.Filled.ChevronLeft, contentDescription = stringResource(R.string.previous))
        }
        Text(
            label,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.weight(1f)
        )
        // Only the next arrow is limited, by canGoNext; the previous arrow has no lower bound.
        IconButton(onClick = onNext, enabled = canGoNext) {
            Icon(Icons.Filled.ChevronRight, contentDescription = stringResource(R.string.next))
        }
    }
}

@Composable
internal fun DayRow(day: AttendanceDay) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        day.dayName.orEmpty(),
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        Fmt.date(day.date),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                AttendanceStatusChip(day.status, day.statusText)
            }

            // The time row appears when at least one of check-in or check-out exists. The missing
            // one is still passed to Fmt.time as null, so a day with only a check-in shows an out
            // value as well.
            if (day.checkIn != null || day.checkOut != null) {
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        stringResource(R.string.in_value, Fmt.time(day.checkIn)),
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        stringResource(R.string.out_value, Fmt.time(day.checkOut)),
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // Worked time is shown only when positive, so a zero worked time is hidden
                    // rather than shown as zero.
                    if (day.workedMinutes > 0) {
                        Text(
                            stringResource(R.string.worked_value, Fmt.minutes(day.workedMinutes)),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }

            // Late, early-leave and overtime minutes, shown together on one line.
            val penalties = buildList {
                // Each count is added only when above zero, in a fixed order: late, early leave,
                // overtime. For example, late 12, early leave 0 and overtime 30 give two strings
                // joined as "late • overtime", and all zeros give an empty list and no line.
                if (day.lateMinutes > 0)
                    add(stringResource(R.string.late_minutes_value, day.lateMinutes))
                if (day.earlyLeaveMinutes > 0)
                    add(stringResource(R.string.early_leave_value, day.earlyLeaveMinutes))
                if (day.overtimeMinutes > 0)
                    add(stringResource(R.string.overtime_value, day.overtimeMinutes))
            }
            if (penalties.isNotEmpty()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    penalties.joinToString(" • "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.error
                )
            }
            // Notes show only when they contain non-whitespace text; null, empty and blank notes
            // add no spacer and no text.
            if (!day.notes.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    day.notes,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
