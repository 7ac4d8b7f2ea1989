package com.telnerio.mobile.ui.visits

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.data.model.Customer
import com.telnerio.mobile.data.model.PlanVisitRequest
import com.telnerio.mobile.data.model.VisitMeta

import java.time.LocalDate

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Plans a new visit or edits an existing one: visit meta and customers are fetched up front
 * (plus the existing visit when editing), and submit creates or updates the plan while
 * ignoring repeated taps until the request finishes.
 */
class PlanVisitViewModel(
    private val repository: Repository,
    private val visitId: String?,
    prefillCustomerId: String?,
) : ViewModel() {

    private val _meta = MutableStateFlow<VisitMeta?>(null)
    val meta: StateFlow<VisitMeta?> = _meta.asStateFlow()
    private val _customers = MutableStateFlow<List<Customer>>(emptyList())
    val customers: StateFlow<List<Customer>> = _customers.asStateFlow()

    private val _customer = MutableStateFlow<Customer?>(null)
    val customer: StateFlow<Customer?> = _customer.asStateFlow()
    private val _date = MutableStateFlow(LocalDate.now().plusDays(1))
    val date: StateFlow<LocalDate> = _date.asStateFlow()
    private val _purposeId = MutableStateFlow<String?>(null)
    val purposeId: StateFlow<String?> = _purposeId.asStateFlow()
    private val _note = MutableStateFlow("")
    val note: StateFlow<String> = _note.asStateFlow()

    private val _submitting = MutableStateFlow(false)
    val submitting: StateFlow<Boolean> = _submitting.asStateFlow()
    private val _submitted = MutableStateFlow(false)
    val submitted: StateFlow<Boolean> = _submitted.asStateFlow()
    /**
     * The buffer lets the non-suspending tryEmit succeed while a collector is slow; with no
     * collector, messages are dropped.
     */
    private val _messages = MutableSharedFlow<UiText>(extraBufferCapacity = 8)
    val messages: SharedFlow<UiText> = _messages.asSharedFlow()

    val isEdit = visitId != null
    private var searchJob: Job? = null

    init {
        viewModelScope.launch { (repository.visitMeta() as? ApiResult.Success)?.let { _meta.value = it.data } }
        // When editing, we need the visit's current server values to prefill the form.
        viewModelScope.launch {
            (repository.customers(null) as? ApiResult.Success)?.let { res ->
                val cs = res.data
                _customers.value = cs
                // Left null when the id is not in the unfiltered first result.
                if (prefillCustomerId != null) _customer.value = cs.find { it.id == prefillCustomerId }
            }
            // Runs only after the customer list is set, so loadVisit can match the linked customer
            // in it instead of falling back to a bare Customer.
            if (visitId != null) loadVisit(visitId)
        }
    }

    private suspend fun loadVisit(id: String) {
        // Scan the visit list for ours. Only future plans can be edited, and the visits screen lists
        // them up to 45 days ahead, beyond the server's default window of 30.
        val today = LocalDate.now()
        val v = (repository.visits(today.toString(), today.plusDays(45).toString()) as? ApiResult.Success)
            ?.data?.find { it.id == id } ?: return
        // take(10) keeps the "yyyy-MM-dd" part of a timestamp such as "yyyy-MM-ddTHH:mm:ssZ"; a
        // null or unparseable value keeps the tomorrow default.
        _date.value = v.plannedDate?.take(10)?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: _date.value
        _purposeId.value = v.purposeId
        _note.value = v.planNote.orEmpty()
        // Reflect the linked customer even if the catalog page doesn't include it.
        _customer.value = _customers.value.find { it.id == v.customerId }
            ?: Customer(v.customerId, v.customerName, area = v.area)
    }

    /** Debounced server-side customer search. */
    fun search(q: String) {
        // Cancelling the pending job means only a query left unchanged for 350 ms reaches the
        // server.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(350)
            (repository.customers(q) as? ApiResult.Success)?.let { _customers.value = it.data }
        }
    }

    fun selectCustomer(c: Customer?) { _customer.value = c }
    fun setDate(d: LocalDate) { _date.value = d }
    fun setPurpose(id: String?) { _purposeId.value = id }
    /**
     * Notes are capped at 300 characters.
     */
    fun setNote(text: String) { _note.value = text.take(300) }

    fun submit() {
        if (_submitting.value) return // double-tap guard
        val cid = _customer.value?.id ?: run { _messages.tryEmit(UiText.Res(R.string.choose_customer)); return }
        // Set before launching so a second tap returns at the guard; it is reset before the result
        // is handled, so a failed submit can be retried.
        _submitting.value = true
        viewModelScope.launch {
            // A blank note is sent as null; LocalDate.toString gives ISO yyyy-MM-dd.
            val body = PlanVisitRequest(cid, _date.value.toString(), _purposeId.value, _note.value.ifBlank { null })
            val res = if (visitId != null) repository.updateVisit(visitId, body) else repository.planVisit(body)
            _submitting.value = false
            when (res) {
                is ApiResult.Success -> _submitted.value = true
                is ApiResult.Error -> _messages.tryEmit(res.message)
            }
        }
    }
}
