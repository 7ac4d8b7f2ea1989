package com.telnerio.mobile.ui.attendance

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.data.model.AttendanceDay
import com.telnerio.mobile.data.model.PunchRequest
import com.telnerio.mobile.data.model.PunchStatus
import com.telnerio.mobile.ui.components.ScreenState

import java.time.YearMonth

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Attendance: today's punch state plus a month of rows loaded on demand.
 * Punching grabs the device location and sends it with the punch request.
 */
class AttendanceViewModel(private val repository: Repository) : ViewModel() {

    private val _punch = MutableStateFlow(ScreenState<PunchStatus>())
    val punch = _punch.asStateFlow()

    private val _month = MutableStateFlow(YearMonth.now())
    val month = _month.asStateFlow()

    private val _days = MutableStateFlow(ScreenState<List<AttendanceDay>>())
    val days = _days.asStateFlow()

    private val _punching = MutableStateFlow(false)
    val punching = _punching.asStateFlow()

    /**
     * tryEmit never suspends: up to 8 messages can wait for a slow collector, and beyond that it
     * returns false and the message is lost. With no collector at all, an emitted message is
     * dropped.
     */
    private val _messages = MutableSharedFlow<UiText>(extraBufferCapacity = 8)
    val messages = _messages.asSharedFlow()

    private var daysJob: Job? = null
    // The month whose rows are actually held in `_days.data`; null until the first load succeeds.
    private var loadedMonth: YearMonth? = null

    // Set on the first [onEnter]: the initial entry is already loaded by `init`, so only
    // later returns to the tab refresh.
    private var entered = false

    init {
        refresh()
    }

    /** Refresh today's punch state (and the visible month) whenever the user returns to this tab. */
    fun onEnter() {
        // The first call only sets the flag, so the load started in init is not repeated.
        if (entered) refresh() else entered = true
    }

    fun refresh() {
        loadPunchStatus()
        loadDays()
    }

    fun loadPunchStatus() {
        // Loading starts synchronously and keeps any current status visible while the request
        // runs.
        _punch.value = _punch.value.copy(loading = true, error = null)
        viewModelScope.launch {
            _punch.value = when (val result = repository.punchStatus()) {
                is ApiResult.Success -> ScreenState(loading = false, data = result.data)
                is ApiResult.Error -> _punch.value.copy(loading = false, error = result.message)
            }
        }
    }

    fun loadDays() {
        val targetMonth = _month.value
        daysJob?.cancel() // a newer request wins; a stale one must not overwrite the visible month.

        // Refresh on top of loaded content; a month switch blanks the sheet behind the spinner.
        val refreshing = loadedMonth == targetMonth
        _days.value = if (refreshing) _days.value.copy(loading = true, error = null)
        else ScreenState(loading = true)
        daysJob = viewModelScope.launch {
            // monthValue is 1 to 12.
            val result = repository.attendance(targetMonth.year, targetMonth.monthValue)
            _days.value = when (result) {
                is ApiResult.Success -> {
                    // Recorded only on success, so a retry after a failed switch blanks the sheet
                    // again instead of treating it as a refresh.
                    loadedMonth = targetMonth
                    ScreenState(loading = false, data = result.data)
                }
                // Keep showing the loaded rows when refreshing the same month fails.
                is ApiResult.Error -> if (refreshing) {
                    // Read at completion, so this copies whatever rows are held then, which are
                    // the rows of the refreshed month.
                    _days.value.copy(loading = false, error = result.message)
                } else {
                    // A failed switch shows no rows. Those held belong to another month, and
                    // loadedMonth still names that month.
                    ScreenState<List<AttendanceDay>>(loading = false, error = result.message)
                }
            }
        }
    }

    fun previousMonth() {
        _month.value = _month.value.minusMonths(1)
        loadDays()
    }

    fun nextMonth() {
        if (!canGoNext()) return
        _month.value = _month.value.plusMonths(1)
        loadDays()
    }

    /**
     * Strictly before the current month. When it is March, February gives true and March gives
     * false, so paging never goes past the current month.
     */
    fun canGoNext(): Boolean = _month.value.isBefore(YearMonth.now())

    fun message(text: UiText) {
        _messages.tryEmit(text)
    }

    fun punch(appContext: Context) {
        // Synchronous in-flight guard, latched before the coroutine launches.
        if (_punching.value) return
        _punching.value = true
        viewModelScope.launch {
            try {
                if (!LocationHelper.isLocationEnabled(appContext)) {
                    _messages.tryEmit(UiText.Res(R.string.location_disabled))
                    return@launch
                }
                val location = LocationHelper.currentLocation(appContext)
                if (location == null) {
                    _messages.tryEmit(UiText.Res(R.string.location_unavailable))
                    return@launch
                }
                // Accuracy is sent only when the fix reports one.
                val request = PunchRequest(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    accuracyMeters = if (location.hasAccuracy()) location.accuracy.toDouble() else null,
                    isMock = LocationHelper.isMock(location)
                )
                when (val result = repository.punch(request)) {
                    is ApiResult.Success -> {
                        // A null or blank server message falls back to the generic success text.
                        _messages.tryEmit(result.data.message?.takeIf { it.isNotBlank() }
                            ?.let(UiText::Plain)
                            ?: UiText.Res(R.string.punch_success))
                        loadPunchStatus()
                        if (_month.value == YearMonth.now()) loadDays() // today's row may have changed
                    }
                    is ApiResult.Error -> _messages.tryEmit(result.message)
                }
            } finally {
                // In finally so the guard is released on early returns for location problems, on
                // errors and on cancellation too. Otherwise every later punch would be ignored.
                _punching.value = false
            }
        }
    }
}
