/*
 * Drives a visits screen: it loads planned visits for a date window together with visit metadata,
 * keeps a searchable customer list, and sends check-ins, unplanned visit starts and cancellations.
 * Repository results go into StateFlows that the UI observes. One-off feedback goes out as UiText
 * through a buffered SharedFlow. One busy flag is shared by the location-based actions and
 * cancellation, so a new request is ignored while an earlier one is still running.
 */
package com.telnerio.mobile.ui.visits

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.data.model.CheckInResponse
import com.telnerio.mobile.data.model.Customer
import com.telnerio.mobile.data.model.UnplannedVisitRequest
import com.telnerio.mobile.data.model.VisitLocationRequest
import com.telnerio.mobile.ui.attendance.LocationHelper
import com.telnerio.mobile.ui.components.ScreenState
import java.time.LocalDate
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

class VisitsViewModel(private val repository: Repository) : ViewModel() {

    private val _state = MutableStateFlow(ScreenState<VisitsData>())
    val state: StateFlow<ScreenState<VisitsData>> = _state.asStateFlow()

    private val _customers = MutableStateFlow(ScreenState<List<Customer>>())
    val customers: StateFlow<ScreenState<List<Customer>>> = _customers.asStateFlow()

    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    /**
     * There is no replay, so a message emitted while nothing is collecting is lost. The extra
     * buffer lets tryEmit succeed without suspending for up to 8 pending messages.
     */
    private val _messages = MutableSharedFlow<UiText>(extraBufferCapacity = 8)
    val messages: SharedFlow<UiText> = _messages.asSharedFlow()

    /**
     * searchJob holds the pending debounce delay. customersJob holds the customer request
     * currently in flight.
     */
    private var searchJob: Job? = null
    private var customersJob: Job? = null

    /**
     * Both lists load at once on construction. The visitsVersion collector drops the flow's first
     * value so that this initial load is not repeated, and it reloads both lists on each later
     * change.
     */
    init {
        refresh()
        loadCustomers()
        // Plan değişince anlık yenile.
        viewModelScope.launch { repository.visitsVersion.drop(1).collect { refresh(); loadCustomers() } }
    }

    fun refresh() {
        // copy keeps the previous data, so the old list stays visible while the new one loads.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            // The window runs from 7 days before today to 45 days after, which is 53 calendar days
            // counting both ends. LocalDate.toString sends each bound as an ISO yyyy-MM-dd string.
            val today = LocalDate.now()
            val from = today.minusDays(7)
            val to = today.plusDays(45)

            // The visits and metadata requests run at the same time. The state is written only
            // after both have finished.
            val visitsDeferred = async { repository.visits(from.toString(), to.toString()) }
            val metaDeferred = async { repository.visitMeta() }
            val visits = visitsDeferred.await()
            val meta = metaDeferred.await()

            // A visits error takes precedence over a metadata error. Fresh data replaces the state
            // only when both calls succeed; any other outcome just clears loading and keeps the
            // old data.
            _state.value = when {
                visits is ApiResult.Error -> _state.value.copy(loading = false, error = visits.message)
                meta is ApiResult.Error -> _state.value.copy(loading = false, error = meta.message)
                visits is ApiResult.Success && meta is ApiResult.Success ->
                    ScreenState(loading = false, data = VisitsData(visits.data, meta.data))
                else -> _state.value.copy(loading = false)
            }
        }
    }

    fun setQuery(q: String) {
        _query.value = q
        searchJob?.cancel()
        // Every keystroke cancels the previous pending job, so the customers load only after 350
        // ms pass with no new input.
        searchJob = viewModelScope.launch {
            delay(350) // sık tuş vuruşlarını düşür
            loadCustomers()
        }
    }

    fun loadCustomers() {
        // The query is read when the request starts, so a load started by setQuery always uses the
        // latest text.
        _customers.value = _customers.value.copy(loading = true, error = null)
        // A newer load cancels the one still in flight, so an earlier query's slower response
        // cannot overwrite the newer results.
        customersJob?.cancel()
        customersJob = viewModelScope.launch {
            // On error the previous customer list is kept and only the error is set.
            _customers.value = when (val result = repository.customers(_query.value)) {
                is ApiResult.Success -> ScreenState(loading = false, data = result.data)
                is ApiResult.Error -> _customers.value.copy(loading = false, error = result.message)
            }
        }
    }

    /**
     * If the buffer is full, tryEmit returns false and the message is dropped.
     */
    fun message(text: UiText) { _messages.tryEmit(text) }

    /** Konum al + plandaki ziyarede geliş kaydı at. */
    fun checkIn(appContext: Context, visitId: String) {
        withLocation(appContext) { loc -> repository.checkIn(visitId, loc) }
    }

    /** Konum al + planda olmayan ziyaret başlat. */
    fun startUnplanned(appContext: Context, customerId: String, purposeId: String?) {
        withLocation(appContext) { loc ->
            repository.startUnplanned(
                UnplannedVisitRequest(
                    customerId = customerId,
                    purposeId = purposeId,
                    latitude = loc.latitude,
                    longitude = loc.longitude,
                    accuracyMeters = loc.accuracyMeters,
                    isMock = loc.isMock,
                ),
            )
        }
    }

    /**
     * Checks that location is enabled, gets the current fix, builds the request and passes it to
     * send, reporting each failure as a message. Setting busy before launching makes repeated taps
     * a no-op until this coroutine ends.
     */
    private fun withLocation(
        appContext: Context,
        send: suspend (VisitLocationRequest) -> ApiResult<CheckInResponse>,
    ) {
        if (_busy.value) return
        _busy.value = true
        viewModelScope.launch {
            try {
                if (!LocationHelper.isLocationEnabled(appContext)) {
                    _messages.tryEmit(UiText.Res(R.string.location_disabled)); return@launch
                }
                val location = LocationHelper.currentLocation(appContext)
                if (location == null) {
                    _messages.tryEmit(UiText.Res(R.string.location_unavailable)); return@launch
                }
                val loc = VisitLocationRequest(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    accuracyMeters = if (location.hasAccuracy()) location.accuracy.toDouble() else null,
                    isMock = LocationHelper.isMock(location),
                )
                // A server-provided message is preferred. If there is none, the generic
                // visit-started text is shown.
                when (val result = send(loc)) {
                    is ApiResult.Success -> _messages.tryEmit(
                        result.data.message?.let { UiText.Plain(it) } ?: UiText.Res(R.string.visit_started),
                    )
                    is ApiResult.Error -> _messages.tryEmit(result.message)
                }
            } finally {
                // This runs in finally, so busy is cleared even after the early returns for
                // disabled or unavailable location.
                _busy.value = false
            }
        }
    }

    /**
     * Shares the busy flag with the location actions, so a cancel request is ignored while one of
     * them is running.
     */
    fun cancel(visitId: String, reason: String?) {
        if (_busy.value) return
        _busy.value = true
        viewModelScope.launch {
            when (val result = repository.cancelVisit(visitId, reason)) {
                is ApiResult.Success -> _messages.tryEmit(UiText.Res(R.string.visit_cancelled))
                is ApiResult.Error -> _messages.tryEmit(result.message)
            }
            _busy.value = false
        }
    }
}
