/*
 * Backs the visit check-out screen: it loads visit metadata once on creation, and submit sends the
 * form for the visit id given at construction, with device coordinates added. The UI reads meta,
 * submitting and submitted as state, while failure texts arrive once each through messages. A new
 * submit is ignored while one is still running.
 */
package com.telnerio.mobile.ui.visits

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.data.model.CheckOutRequest
import com.telnerio.mobile.data.model.VisitMeta
import com.telnerio.mobile.ui.attendance.LocationHelper
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Submits the check-out of a visit. The device location is attached when
 * location permission is granted and location services are enabled.
 */
class CheckOutViewModel(
    private val repository: Repository,
    private val visitId: String,
) : ViewModel() {

    /**
     * Stays null until the metadata call succeeds; an error result leaves it null and is not
     * retried.
     */
    private val _meta = MutableStateFlow<VisitMeta?>(null)
    val meta: StateFlow<VisitMeta?> = _meta.asStateFlow()

    private val _submitting = MutableStateFlow(false)
    val submitting: StateFlow<Boolean> = _submitting.asStateFlow()

    private val _submitted = MutableStateFlow(false)
    val submitted: StateFlow<Boolean> = _submitted.asStateFlow()

    /**
     * There is no replay, so a message emitted while nothing is collecting is lost; the buffer
     * only absorbs bursts for slow collectors.
     */
    private val _messages = MutableSharedFlow<UiText>(extraBufferCapacity = 8)
    val messages: SharedFlow<UiText> = _messages.asSharedFlow()

    init {
        viewModelScope.launch {
            val r = repository.visitMeta()
            if (r is ApiResult.Success) _meta.value = r.data
        }
    }

    /** [body] carries the form values; the device location is filled in here. */
    fun submit(appContext: Context, body: CheckOutRequest) {
        // The flag is set before the coroutine starts, so a second call during a request returns
        // here without sending again.
        if (_submitting.value) return
        _submitting.value = true
        viewModelScope.launch {
            val loc = if (LocationHelper.hasPermission(appContext) &&
                LocationHelper.isLocationEnabled(appContext)
            ) {
                LocationHelper.currentLocation(appContext)
            } else {
                null
            }
            // Any latitude and longitude already in body are replaced, and set to null when
            // permission is missing or location services are off.
            val request = body.copy(
                latitude = loc?.latitude,
                longitude = loc?.longitude,
            )
            val result = repository.checkOut(visitId, request)
            // Cleared before the result is handled, so another submit is possible after an error.
            _submitting.value = false
            when (result) {
                is ApiResult.Success -> _submitted.value = true
                is ApiResult.Error -> _messages.tryEmit(result.message)
            }
        }
    }
}
