package com.telnerio.mobile.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.model.HomeData
import com.telnerio.mobile.ui.components.ScreenState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * ViewModel of Home. Loads once on creation, again on every later entry via [onEnter],
 * and whenever the Repository's leaves version changes.
 */
class HomeViewModel(private val repository: Repository) : ViewModel() {

    private val _state = MutableStateFlow(ScreenState<HomeData>())
    val state: StateFlow<ScreenState<HomeData>> = _state.asStateFlow()

    private var entered = false
    private var loadJob: Job? = null

    init {
        refresh()
        // Reload when the leaves version changes; its current value is skipped because
        // the refresh above already covers it.
        viewModelScope.launch {
            repository.leavesVersion.drop(1).collect { refresh() }
        }
    }

    /** Called whenever Home is opened; the first entry is already covered by the load in init. */
    fun onEnter() {
        // The first call only records entry, because init has already loaded. Every later call
        // reloads.
        if (entered) refresh() else entered = true
    }

    fun refresh() {
        // Keeps the data already shown while reloading and clears any old error. A failed load
        // keeps that data and sets only the error, while a successful one replaces the whole
        // state.
        _state.value = _state.value.copy(loading = true, error = null)
        // A newer load cancels the one still in flight, so an older, slower response cannot
        // overwrite newer data.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            when (val res = repository.home()) {
                is ApiResult.Success -> _state.value = ScreenState(loading = false, data = res.data)
                is ApiResult.Error -> _state.value = _state.value.copy(loading = false, error = res.message)
            }
        }
    }
}
