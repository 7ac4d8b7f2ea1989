/*
 * Backs the create-customer form: metadata is loaded once on creation, and submit checks the name
 * before passing the request to the repository. The UI reads meta, submitting and submitted as
 * state, and both local validation failures and server errors arrive as one-shot messages.
 */
package com.telnerio.mobile.ui.visits

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.data.model.NewCustomerRequest
import com.telnerio.mobile.data.model.VisitMeta
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Submits the create-customer request form. */
class NewCustomerViewModel(private val repository: Repository) : ViewModel() {

    /**
     * Null until the metadata call succeeds; failures are not retried.
     */
    private val _meta = MutableStateFlow<VisitMeta?>(null)
    val meta: StateFlow<VisitMeta?> = _meta.asStateFlow()

    private val _submitting = MutableStateFlow(false)
    val submitting: StateFlow<Boolean> = _submitting.asStateFlow()

    private val _submitted = MutableStateFlow(false)
    val submitted: StateFlow<Boolean> = _submitted.asStateFlow()

    private val _messages = MutableSharedFlow<UiText>(extraBufferCapacity = 8)
    val messages: SharedFlow<UiText> = _messages.asSharedFlow()

    init {
        viewModelScope.launch {
            val r = repository.visitMeta()
            if (r is ApiResult.Success) _meta.value = r.data
        }
    }

    fun submit(body: NewCustomerRequest) {
        if (_submitting.value) return
        // Blank means empty or whitespace only, so a name made of spaces is rejected here with no
        // network call and without setting the submitting flag.
        if (body.name.isBlank()) {
            _messages.tryEmit(UiText.Res(R.string.customer_name_required))
            return
        }
        _submitting.value = true
        viewModelScope.launch {
            val result = repository.createCustomer(body)
            // Reset before the outcome is published; after a success, submitted turns true and
            // nothing in this class sets it back.
            _submitting.value = false
            when (result) {
                is ApiResult.Success -> _submitted.value = true
                is ApiResult.Error -> _messages.tryEmit(result.message)
            }
        }
    }
}
