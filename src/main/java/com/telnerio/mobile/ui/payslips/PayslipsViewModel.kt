/*
 * Holds the list of payslip summaries as observable screen state. The list is loaded at
 * construction and reloaded on demand. onEnter lets the screen ask for a reload on every visit
 * without repeating the load that init has already started.
 */
package com.telnerio.mobile.ui.payslips

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.model.PayslipSummary
import com.telnerio.mobile.ui.components.ScreenState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PayslipsViewModel(
    private val repository: Repository,
) : ViewModel() {

    private val _state =
        MutableStateFlow<ScreenState<List<PayslipSummary>>>(
            ScreenState(),
        )
    val state: StateFlow<ScreenState<List<PayslipSummary>>> = _state.asStateFlow()

    /**
     * Stays false until the first onEnter call, which only sets it.
     */
    private var entered = false

    init {
        refresh()
    }

    /** Refresh each time the screen is (re)entered after the first load. */
    fun onEnter() {
        // With init having loaded once, the first onEnter only sets the flag, and the second and
        // every later call refresh.
        if (entered) refresh() else entered = true
    }

    fun refresh() {
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            // A success replaces the whole state. An error keeps the previous list and adds the
            // message.
            _state.value =
                when (val result = repository.payslips()) {
                    is ApiResult.Success ->
                        ScreenState(loading = false, data = result.data)
                    is ApiResult.Error ->
                        _state.value.copy(loading = false, error = result.message)
                }
        }
    }
}
