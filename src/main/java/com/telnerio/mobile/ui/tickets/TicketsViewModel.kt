/*
 * Holds the ticket list's screen state and reloads it from the repository whenever the
 * repository's tickets version emits, and also when the screen asks for a refresh.
 */
package com.telnerio.mobile.ui.tickets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.model.TicketItem
import com.telnerio.mobile.ui.components.ScreenState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Loads the employee's tickets. */
class TicketsViewModel(private val repository: Repository) : ViewModel() {

    private val _state = MutableStateFlow(ScreenState<List<TicketItem>>())
    val state: StateFlow<ScreenState<List<TicketItem>>> = _state.asStateFlow()

    init {
        // The version flow hands over its current value at once, so this also does the first load.
        viewModelScope.launch { repository.ticketsVersion.collect { refresh() } }
    }

    fun refresh() {
        // Data from the previous load stays visible during a reload; only loading and error
        // change.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            // Success replaces the whole state and clears any earlier error. Failure keeps the
            // last loaded list and only adds the message.
            _state.value = when (val result = repository.tickets()) {
                is ApiResult.Success -> ScreenState(loading = false, data = result.data)
                is ApiResult.Error -> _state.value.copy(loading = false, error = result.message)
            }
        }
    }
}
