/*
 * Drives the new-ticket screen: it loads ticket metadata, runs FAQ searches while the user types,
 * and ends either by marking an FAQ as the solution or by sending a ticket with attachments. State
 * is exposed as read-only StateFlows, and one-off messages go through a SharedFlow. Creating the
 * view model starts the metadata load and an unfiltered FAQ search at once. When done becomes
 * non-null, the flow is finished.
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
import com.telnerio.mobile.data.model.NewTicketBody
import com.telnerio.mobile.data.model.TicketFaq
import com.telnerio.mobile.data.model.TicketMeta
import com.telnerio.mobile.ui.components.ScreenState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NewTicketViewModel(private val repository: Repository) : ViewModel() {

    private val _meta = MutableStateFlow(ScreenState<TicketMeta>())
    val meta = _meta.asStateFlow()

    /**
     * Replaced only when a search succeeds, so a failed search keeps the last results shown.
     */
    private val _faq = MutableStateFlow<List<TicketFaq>>(emptyList())
    val faq = _faq.asStateFlow()

    private val _submitting = MutableStateFlow(false)
    val submitting = _submitting.asStateFlow()

    // No nulo al terminar: id del ticket creado, o vacío si se resolvió con una FAQ.
    private val _done = MutableStateFlow<String?>(null)
    val done = _done.asStateFlow()

    /**
     * The buffer of 8 lets tryEmit succeed without suspending; with no collector and no replay,
     * emitted messages are lost.
     */
    private val _messages = MutableSharedFlow<UiText>(extraBufferCapacity = 8)
    val messages = _messages.asSharedFlow()

    /**
     * Holds the latest search so the next call can cancel it.
     */
    private var searchJob: Job? = null

    init {
        loadMeta()
        search("", null, immediate = true)
    }

    fun loadMeta() {
        // Keeps existing data visible while reloading and clears any earlier error.
        _meta.value = _meta.value.copy(loading = true, error = null)
        viewModelScope.launch {
            // An error keeps the previous data and only sets the message.
            _meta.value = when (val r = repository.ticketMeta()) {
                is ApiResult.Success -> ScreenState(loading = false, data = r.data)
                is ApiResult.Error -> _meta.value.copy(loading = false, error = r.message)
            }
        }
    }

    /** Búsqueda en vivo con debounce. */
    fun search(text: String, categoryId: String?, immediate: Boolean = false) {
        // Typing "a" then "ab" within 450 ms cancels the first job during its delay, so only "ab"
        // reaches the repository.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            if (!immediate) delay(450)
            val r = repository.ticketFaq(text, categoryId)
            if (r is ApiResult.Success) _faq.value = r.data
        }
    }

    fun solved(faqId: String) {
        viewModelScope.launch {
            // The result of this call is ignored; the thanks message and done are set either way.
            repository.ticketFaqSolved(faqId)
            _messages.tryEmit(UiText.Res(R.string.ticket_faq_thanks))
            _done.value = ""
        }
    }

    fun submit(context: Context, body: NewTicketBody, uris: List<Uri>) {
        // Extra taps during a submission are ignored until submitting is reset.
        if (_submitting.value) return
        _submitting.value = true
        viewModelScope.launch {
            // Los adjuntos se leen solo al enviar.
            val (attachments, error) = readFiles(context, uris)
            if (error != null) {
                _messages.tryEmit(error)
                _submitting.value = false
                return@launch
            }
            val r = repository.createTicket(body.copy(files = attachments))
            when (r) {
                is ApiResult.Success -> {
                    // A missing ticket number is formatted as an empty string.
                    _messages.tryEmit(UiText.Res(R.string.ticket_sent, listOf(r.data.number ?: "")))
                    // A missing id also gives "", the same value an FAQ resolution sets.
                    _done.value = r.data.id ?: ""
                }
                is ApiResult.Error -> _messages.tryEmit(r.message)
            }
            // Reached after both success and API error, so the form can be used again.
            _submitting.value = false
        }
    }
}
