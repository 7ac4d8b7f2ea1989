/*
 * Loads team requests and team data in parallel and publishes them as one screen state, with a
 * busy id and one-shot messages for approve and reject. refresh runs at construction and again
 * after each successful decision. decide allows only one decision at a time.
 */
package com.telnerio.mobile.ui.team

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.ui.components.ScreenState
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TeamViewModel(private val repository: Repository) : ViewModel() {

    private val _state = MutableStateFlow(ScreenState<TeamData>())
    val state: StateFlow<ScreenState<TeamData>> = _state.asStateFlow()

    private val _busyId = MutableStateFlow<String?>(null)
    val busyId: StateFlow<String?> = _busyId.asStateFlow()

    /**
     * With no collector, emissions are dropped; while collected, up to eight messages wait before
     * tryEmit fails.
     */
    private val _messages = MutableSharedFlow<UiText>(extraBufferCapacity = 8)
    val messages: SharedFlow<UiText> = _messages.asSharedFlow()

    private var loadJob: Job? = null

    init {
        refresh()
    }

    fun refresh() {
        // Only loading and error are reset, so existing data stays visible during a reload.
        _state.value = _state.value.copy(loading = true, error = null)
        // A newer load cancels the one still in flight, so an older, slower response cannot
        // overwrite newer data.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val requestsDef = async { repository.teamRequests() }
            val teamDef = async { repository.team() }

            val requests = requestsDef.await()
            val team = teamDef.await()

            // The requests error is checked first, so when both calls fail only its message is
            // shown.
            _state.value = when {
                requests is ApiResult.Error -> _state.value.copy(loading = false, error = requests.message)
                team is ApiResult.Error -> _state.value.copy(loading = false, error = team.message)
                requests is ApiResult.Success && team is ApiResult.Success -> ScreenState(
                    loading = false,
                    data = TeamData(requests.data, team.data)
                )
                else -> _state.value.copy(loading = false)
            }
        }
    }

    fun approve(id: String, note: String?) = decide(id, note, true)
    fun reject(id: String, note: String?) = decide(id, note, false)

    private fun decide(id: String, note: String?, approve: Boolean) {
        // A second approve or reject while one is pending is ignored, not queued.
        if (_busyId.value != null) return
        _busyId.value = id
        viewModelScope.launch {
            // A blank note becomes null: "  " sends null and " ok " sends "ok".
            val r = if (approve) repository.approve(id, note?.trim()?.ifBlank { null })
            else repository.reject(id, note?.trim()?.ifBlank { null })
            _busyId.value = null
            when (r) {
                is ApiResult.Success -> {
                    _messages.tryEmit(UiText.Res(if (approve) R.string.request_approved else R.string.request_rejected))
                    // Optimistically drop the decided request, then reconcile.
                    _state.value.data?.let { d ->
                        _state.value = _state.value.copy(
                            data = d.copy(requests = d.requests.filterNot { it.id == id })
                        )
                    }
                    // Reloads from the server and cancels any load already running.
                    refresh()
                }
                is ApiResult.Error -> _messages.tryEmit(r.message)
            }
        }
    }
}
