/*
 * Drives the leave screen by loading the current year's balances, the leave requests, planned
 * leave and substitutions in parallel into one ScreenState, and by cancelling requests. A load
 * runs at construction, on each repository change signal after the first, and on every screen
 * entry after the first. Cancelling uses a busy flag to block overlapping cancels and reports its
 * outcome as one-off messages.
 */
package com.telnerio.mobile.ui.leaves

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.ui.components.ScreenState
import java.time.LocalDate
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

class LeavesViewModel(private val repository: Repository) : ViewModel() {

    private val _state = MutableStateFlow(ScreenState<LeavesData>())
    val state: StateFlow<ScreenState<LeavesData>> = _state.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    /**
     * With no replay, a message emitted while nothing collects is lost; the 8 slots only buffer
     * for slow collectors, and tryEmit drops the message once they are full.
     */
    private val _messages = MutableSharedFlow<UiText>(extraBufferCapacity = 8)
    val messages: SharedFlow<UiText> = _messages.asSharedFlow()

    /**
     * Set by the first onEnter so that entry skips a reload, since init has already started one.
     */
    private var entered = false
    private var loadJob: Job? = null

    init {
        refresh()
        // Reload whenever the repository reports a change to leave data.
        // drop(1): the initial replayed value isn't a change.
        viewModelScope.launch {
            repository.leavesVersion.drop(1).collect { refresh() }
        }
    }

    // The first entry only marks the screen as entered; later entries reload it.
    fun onEnter() {
        if (entered) refresh() else entered = true
    }

    fun refresh() {
        // Copying keeps any earlier data visible while loading and clears the previous error.
        _state.value = _state.value.copy(loading = true, error = null)
        // A newer load cancels the one still in flight, so an older, slower response cannot
        // overwrite newer data.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The four calls run concurrently, so the load takes about as long as the slowest
            // call, not their sum.
            val balancesDeferred = async { repository.leaveBalances(LocalDate.now().year) }
            val requestsDeferred = async { repository.leaveRequests() }
            val plannedDeferred = async { repository.plannedLeaves() }
            val substitutionsDeferred = async { repository.substitutions() }
            val balances = balancesDeferred.await()
            val requests = requestsDeferred.await()
            // Planned leave and substitutions are secondary: a failure there
            // degrades to an empty list instead of an error state.
            val planned = plannedDeferred.await()
            val plannedList = if (planned is ApiResult.Success) planned.data else emptyList()
            val substitutions = substitutionsDeferred.await()
            val substitutionsList = if (substitutions is ApiResult.Success) substitutions.data else emptyList()
            // Balances take precedence over requests: if both fail, the balances message is shown.
            // The else branch covers any result that is neither Success nor Error and keeps the
            // previous data.
            _state.value = when {
                balances is ApiResult.Error -> _state.value.copy(loading = false, error = balances.message)
                requests is ApiResult.Error -> _state.value.copy(loading = false, error = requests.message)
                balances is ApiResult.Success && requests is ApiResult.Success -> ScreenState(
                    loading = false,
                    data = LeavesData(
                        balances = balances.data,
                        requests = requests.data,
                        planned = plannedList,
                        substitutions = substitutionsList
                    )
                )
                else -> _state.value.copy(loading = false)
            }
        }
    }

    fun cancel(id: String) {
        // A second cancel while one is running is ignored, not queued.
        if (_busy.value) return
        _busy.value = true
        viewModelScope.launch {
            val result = repository.cancelLeave(id)
            if (result is ApiResult.Success) {
                _messages.tryEmit(UiText.Res(R.string.request_cancelled))
            } else if (result is ApiResult.Error) {
                _messages.tryEmit(result.message)
            }
            // Reset after either outcome, so the next cancel is accepted.
            _busy.value = false
        }
    }
}
