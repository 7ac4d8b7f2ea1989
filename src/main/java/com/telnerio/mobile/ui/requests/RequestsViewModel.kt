package com.telnerio.mobile.ui.requests

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.data.model.RequestItem
import com.telnerio.mobile.ui.components.ScreenState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * Loads the employee's request inbox and cancels a request.
 */
class RequestsViewModel(private val repository: Repository) : ViewModel() {

    private val _state = MutableStateFlow(ScreenState<List<RequestItem>>())
    val state: StateFlow<ScreenState<List<RequestItem>>> = _state.asStateFlow()

    /** True while a cancel call is in flight. */
    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    private val _messages = MutableSharedFlow<UiText>(extraBufferCapacity = 8)
    val messages: SharedFlow<UiText> = _messages.asSharedFlow()

    init {
        // Loads once at start; the collector below skips its first value so start-up does not
        // fetch twice.
        refresh()
        // Re-fetch whenever the repository's request version changes, skipping the current value.
        viewModelScope.launch { repository.requestsVersion.drop(1).collect { refresh() } }
    }

    fun refresh() {
        // copy keeps any list already loaded on screen while reloading, and clears the old error.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            // Calls may overlap and the last to finish sets the state; an error keeps whatever
            // data is current then, success replaces everything.
            _state.value = when (val result = repository.requests()) {
                is ApiResult.Success -> ScreenState(loading = false, data = result.data)
                is ApiResult.Error -> _state.value.copy(loading = false, error = result.message)
            }
        }
    }

    /**
     * Cancel the request with [id] and report the outcome as a message.
     */
    fun cancel(id: String) {
        // Only one cancel runs at a time, even for a different id; a call while busy is dropped
        // without a message.
        if (_busy.value) return
        _busy.value = true
        viewModelScope.launch {
            when (val result = repository.cancelRequest(id)) {
                is ApiResult.Success -> _messages.tryEmit(UiText.Res(R.string.request_cancelled))
                // Surface the server's own explanation verbatim.
                is ApiResult.Error -> _messages.tryEmit(result.message)
            }
            // Reset after both outcomes so the next cancel is accepted.
            _busy.value = false
        }
    }
}
