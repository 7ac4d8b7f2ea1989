/*
 * Builds the profile screen state from three repository requests run side by side, exposing it as
 * a read-only state flow. Creation starts the first load, and refresh can be called again at any
 * time; each call writes a loading state first, then one combined result.
 */
package com.telnerio.mobile.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.ui.components.ScreenState
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(private val repository: Repository) : ViewModel() {
    private val _state = MutableStateFlow(ScreenState<ProfileData>())
    val state: StateFlow<ScreenState<ProfileData>> = _state.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        // The old data stays visible during loading, and any earlier error is cleared.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            // The requests run concurrently in viewModelScope, so they are cancelled when the
            // ViewModel is cleared.
            val meJob = async { repository.loadMe() }
            val reviewsJob = async { repository.reviews() }
            val trainingsJob = async { repository.trainings() }

            val me = meJob.await()
            val reviews = reviewsJob.await()
            val trainings = trainingsJob.await()

            // A failed user request keeps the previous data and only sets the error.
            _state.value = when (me) {
                is ApiResult.Error -> _state.value.copy(loading = false, error = me.message)
                is ApiResult.Success -> {
                    // Reviews and trainings fall back to empty lists when their requests fail.
                    val data = ProfileData(
                        me = me.data,
                        reviews = if (reviews is ApiResult.Success) reviews.data else emptyList(),
                        trainings = if (trainings is ApiResult.Success) trainings.data else emptyList()
                    )
                    // On success, a fresh state replaces everything, dropping any earlier error.
                    ScreenState(loading = false, data = data)
                }
            }
        }
    }
}
