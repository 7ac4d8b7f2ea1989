/*
 * Loads one payslip, chosen by run id and line id, into observable screen state. Construction
 * starts the first load. refresh then marks loading, calls the repository in the view model's
 * scope and publishes either the payslip or the error message.
 */
package com.telnerio.mobile.ui.payslips

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.model.PayslipDetail
import com.telnerio.mobile.ui.components.ScreenState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PayslipDetailViewModel(
    private val repository: Repository,
    private val runId: String,
    private val lineId: String,
) : ViewModel() {

    private val _state =
        MutableStateFlow<ScreenState<PayslipDetail>>(ScreenState())
    val state: StateFlow<ScreenState<PayslipDetail>> = _state.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        // Clears any earlier error but keeps the last data, so the screen can go on showing it
        // while loading.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            // A success builds a fresh state holding only the data. A failure copies the current
            // state, so earlier data stays visible next to the message.
            _state.value =
                when (val result = repository.payslip(runId, lineId)) {
                    is ApiResult.Success ->
                        ScreenState(loading = false, data = result.data)
                    is ApiResult.Error ->
                        _state.value.copy(loading = false, error = result.message)
                }
        }
    }
}
