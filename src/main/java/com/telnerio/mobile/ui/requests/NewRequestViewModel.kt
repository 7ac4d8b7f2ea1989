package com.telnerio.mobile.ui.requests

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.data.model.NewRequestBody
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Submits a new request.
 *
 * The body is handed over as one [NewRequestBody]. This VM only sends it, guards against a
 * double-tap, and signals the outcome. A declined submit surfaces the API's message.
 */
class NewRequestViewModel(private val repository: Repository) : ViewModel() {

    /** True while the request is being created. */
    private val _submitting = MutableStateFlow(false)
    val submitting: StateFlow<Boolean> = _submitting.asStateFlow()

    /** Flipped to true once the backend accepted the request. */
    private val _submitted = MutableStateFlow(false)
    val submitted: StateFlow<Boolean> = _submitted.asStateFlow()

    /**
     * Eight slots let tryEmit return without suspending; with no collector, or once the buffer is
     * full, the message is lost.
     */
    private val _messages = MutableSharedFlow<UiText>(extraBufferCapacity = 8)
    val messages: SharedFlow<UiText> = _messages.asSharedFlow()

    fun submit(body: NewRequestBody) {
        // The flag is checked and set before launching, so a second call is refused before the
        // first request even starts.
        if (_submitting.value) return // guard against a double-tap
        _submitting.value = true
        viewModelScope.launch {
            when (val result = repository.createRequest(body)) {
                is ApiResult.Success -> _submitted.value = true
                // Surface the API's own reason verbatim.
                is ApiResult.Error -> _messages.tryEmit(result.message)
            }
            // Cleared after either outcome so the form can be sent again; submitted is never reset
            // here.
            _submitting.value = false
        }
    }
}
