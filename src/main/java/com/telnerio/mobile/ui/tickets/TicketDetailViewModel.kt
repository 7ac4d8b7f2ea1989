/*
 * Drives a ticket detail screen by loading one ticket through the repository into a state flow and
 * running writes (reply with attachments, rating, reopening, withdrawal). A shared busy flag lets
 * only one write run at a time. Each write's outcome goes out as a one-shot message, and success
 * triggers a reload.
 */
package com.telnerio.mobile.ui.tickets

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.data.model.TicketDetail
import com.telnerio.mobile.data.model.TicketReplyBody
import com.telnerio.mobile.ui.components.ScreenState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TicketDetailViewModel(private val repository: Repository, private val id: String) : ViewModel() {

    private val _state = MutableStateFlow(ScreenState<TicketDetail>())
    val state: StateFlow<ScreenState<TicketDetail>> = _state.asStateFlow()

    /** True while any write (reply / rate / reopen / withdraw) is in flight. */
    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    /** Increments on every successful reply so result fields can clear themselves. */
    private val _sent = MutableStateFlow(0)
    val sent: StateFlow<Int> = _sent.asStateFlow()

    /**
     * With no replay, a message emitted while nothing collects is lost; the buffer lets tryEmit
     * succeed without suspending while collectors are slow.
     */
    private val _messages = MutableSharedFlow<UiText>(extraBufferCapacity = 8)
    val messages: SharedFlow<UiText> = _messages.asSharedFlow()

    /**
     * The ticket starts loading as soon as the view model is created.
     */
    init { refresh() }

    fun refresh() {
        // Copying keeps any earlier ticket on screen during the reload while clearing the old
        // error.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            // Success replaces the whole state, dropping any error, while failure keeps the
            // previous data and only sets the error.
            _state.value = when (val r = repository.ticket(id)) {
                is ApiResult.Success -> ScreenState(loading = false, data = r.data)
                is ApiResult.Error -> _state.value.copy(loading = false, error = r.message)
            }
        }
    }

    /**
     * Busy is checked and set before launching, so a repeated call while a write runs is ignored
     * rather than queued; ok is the string resource shown on success.
     */
    private fun act(ok: Int, block: suspend () -> ApiResult<Unit>) {
        if (_busy.value) return
        _busy.value = true
        viewModelScope.launch {
            when (val r = block()) {
                is ApiResult.Success -> {
                    _messages.tryEmit(UiText.Res(ok))
                    // Refresh launches its own coroutine, so busy is cleared without waiting for
                    // the reload.
                    refresh()
                }
                is ApiResult.Error -> _messages.tryEmit(r.message)
            }
            _busy.value = false
        }
    }

    fun reply(context: Context, text: String, uris: List<Uri>) {
        if (_busy.value) return
        _busy.value = true
        viewModelScope.launch {
            // Attachments are read before any network call, and a read error ends the reply with
            // nothing sent.
            val (files, err) = readFiles(context, uris)
            if (err != null) {
                _messages.tryEmit(err)
                _busy.value = false
                return@launch
            }
            when (val r = repository.replyTicket(id, TicketReplyBody(text = text, files = files))) {
                is ApiResult.Success -> {
                    _messages.tryEmit(UiText.Res(R.string.ticket_reply_sent))
                    // Only a successful send bumps the counter.
                    _sent.value += 1
                    refresh()
                }
                is ApiResult.Error -> _messages.tryEmit(r.message)
            }
            _busy.value = false
        }
    }

    fun rate(stars: Int, comment: String?) =
        act(R.string.ticket_rated) { repository.rateTicket(id, stars, comment) }

    fun reopen(reason: String) =
        act(R.string.ticket_reopened) { repository.reopenTicket(id, reason) }

    fun withdraw() =
        act(R.string.ticket_withdrawn) { repository.withdrawTicket(id) }
}
