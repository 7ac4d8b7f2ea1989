/*
 * Keeps a new-leave form in one StateFlow and runs two repository-backed flows from it: a
 * debounced preview and a one-shot submit. Each setter replaces the form and calls updatePreview,
 * which cancels any pending preview job so only the latest form is requested. Leave types and
 * substitutes start loading at construction. When no type is set, loading types picks the first
 * one, which also starts the first preview. A preview that carries a planned substitute can fill
 * it in once and rerun. Submit checks the form, then reports through submitted or one-off
 * messages.
 */
package com.telnerio.mobile.ui.leaves

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.data.model.LeavePreview
import com.telnerio.mobile.data.model.LeaveType
import com.telnerio.mobile.data.model.Substitute
import com.telnerio.mobile.ui.components.ScreenState
import java.time.LocalDate
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NewLeaveViewModel(
    private val repository: Repository,
    prefillStart: String = "",
    prefillEnd: String = "",
    prefillSubstitute: String = "",
) : ViewModel() {
    private val _types = MutableStateFlow(ScreenState<List<LeaveType>>())
    val types: StateFlow<ScreenState<List<LeaveType>>> = _types.asStateFlow()

    /**
     * If only a start date is prefilled, the end falls back to it, giving a one-day range; a blank
     * prefilled substitute becomes null.
     */
    private val _form = MutableStateFlow(
        NewLeaveForm(
            start = parseDate(prefillStart), end = parseDate(prefillEnd) ?: parseDate(prefillStart),
            substituteId = prefillSubstitute.ifBlank { null },
        ),
    )
    val form: StateFlow<NewLeaveForm> = _form.asStateFlow()

    private val _substitutes = MutableStateFlow<List<Substitute>>(emptyList())
    val substitutes: StateFlow<List<Substitute>> = _substitutes.asStateFlow()

    /** True once a substitute was prefilled, picked by the user or autofilled from the plan. */
    private var substituteTouched = prefillSubstitute.isNotBlank()

    private val _preview = MutableStateFlow<LeavePreview?>(null)
    val preview: StateFlow<LeavePreview?> = _preview.asStateFlow()
    private val _previewError = MutableStateFlow<UiText?>(null)
    val previewError: StateFlow<UiText?> = _previewError.asStateFlow()
    private val _previewLoading = MutableStateFlow(false)
    val previewLoading: StateFlow<Boolean> = _previewLoading.asStateFlow()

    private val _submitting = MutableStateFlow(false)
    val submitting: StateFlow<Boolean> = _submitting.asStateFlow()
    private val _submitted = MutableStateFlow(false)
    val submitted: StateFlow<Boolean> = _submitted.asStateFlow()

    /**
     * The buffer of 8 lets the non-suspending tryEmit calls succeed while a collector is slow;
     * with no replay, messages emitted while nothing collects are lost.
     */
    private val _messages = MutableSharedFlow<UiText>(extraBufferCapacity = 8)
    val messages: SharedFlow<UiText> = _messages.asSharedFlow()

    /**
     * The single pending preview coroutine, cancelled and replaced on every form change.
     */
    private var previewJob: Job? = null

    init {
        loadTypes()
        viewModelScope.launch {
            // On error the substitutes list stays empty.
            when (val result = repository.leaveSubstitutes()) {
                is ApiResult.Success -> _substitutes.value = result.data
                is ApiResult.Error -> Unit // the picker stays empty
            }
        }
    }

    fun setSubstitute(id: String) {
        substituteTouched = true
        _form.value = _form.value.copy(substituteId = id)
        updatePreview()
    }

    fun loadTypes() {
        _types.value = _types.value.copy(loading = true, error = null)
        viewModelScope.launch {
            val next = when (val result = repository.leaveTypes()) {
                is ApiResult.Success -> {
                    // A default type is set only when none is chosen, so a retry does not override
                    // setType; an empty list leaves typeId null, and the preview stays cleared.
                    if (_form.value.typeId == null) {
                        _form.value = _form.value.copy(typeId = result.data.firstOrNull()?.id)
                    }
                    ScreenState(loading = false, data = result.data)
                }
                is ApiResult.Error -> _types.value.copy(loading = false, error = result.message)
            }
            _types.value = next
            // Runs after both outcomes, so a type already in the form still gets a preview when
            // reloading types fails.
            updatePreview()
        }
    }

    fun setType(id: String) { _form.value = _form.value.copy(typeId = id); updatePreview() }

    fun setStart(date: LocalDate) {
        val end = _form.value.end
        // Keeps start no later than end. With the end on the 5th, picking a start on the 10th
        // moves the end to the 10th as well.
        _form.value = _form.value.copy(start = date, end = if (end == null || end.isBefore(date)) date else end)
        updatePreview()
    }

    fun setEnd(date: LocalDate) {
        val start = _form.value.start
        // Mirrors setStart: an end before the current start pulls the start back to the same day.
        _form.value = _form.value.copy(start = if (start == null || start.isAfter(date)) date else start, end = date)
        updatePreview()
    }

    private fun updatePreview() {
        previewJob?.cancel()
        val form = _form.value
        val typeId = form.typeId
        val start = form.start
        val end = form.end
        // An incomplete form clears all preview state rather than leaving an outdated result on
        // screen.
        if (typeId == null || start == null || end == null) {
            _preview.value = null
            _previewError.value = null
            _previewLoading.value = false
            return
        }
        previewJob = viewModelScope.launch {
            // The delay is cancellable, so changes within 300 ms of each other cancel the job
            // before any request or loading flag.
            delay(300) // debounce rapid changes
            _previewLoading.value = true
            when (val result = repository.leavePreview(
                typeId, start.toString(), end.toString(), form.substituteId,
            )) {
                is ApiResult.Success -> {
                    _preview.value = result.data
                    _previewError.value = null
                    // Once a plan exists, snap the picker to the planner's
                    // recommendation unless a substitute was already chosen.
                    result.data.plan?.plannedSubstituteId?.let { planned ->
                        if (!substituteTouched && _form.value.substituteId == null) {
                            substituteTouched = true
                            _form.value = _form.value.copy(substituteId = planned)
                            // Reset here because the rerun cancels this job and only sets loading
                            // again after its own debounce; the return skips the rest.
                            _previewLoading.value = false
                            updatePreview()
                            return@launch
                        }
                    }
                }
                is ApiResult.Error -> { _preview.value = null; _previewError.value = result.message }
            }
            _previewLoading.value = false
        }
    }

    /**
     * take(10) keeps the leading date part, so a full date-time string parses as its date; any
     * parse failure yields null.
     */
    private fun parseDate(value: String): LocalDate? =
        runCatching { if (value.isBlank()) null else LocalDate.parse(value.take(10)) }.getOrNull()

    fun submit(reason: String) {
        // Ignores repeat taps while a request is in flight.
        if (_submitting.value) return
        val form = _form.value
        val typeId = form.typeId
        val start = form.start
        val end = form.end
        if (typeId == null || start == null || end == null) {
            _messages.tryEmit(UiText.Res(R.string.error_required_fields))
            return
        }
        // A type that requires a substitute cannot be submitted without one chosen.
        val selectedType = _types.value.data?.firstOrNull { it.id == typeId }
        if (selectedType?.requiresSubstitute == true && form.substituteId == null) {
            _messages.tryEmit(UiText.Res(R.string.substitute_required))
            return
        }
        _submitting.value = true
        viewModelScope.launch {
            // A reason that is blank after trimming is sent as null.
            val result = repository.createLeave(
                typeId, start.toString(), end.toString(), reason.trim().ifBlank { null },
                form.substituteId,
            )
            // Cleared before branching, so an error leaves the form ready to submit again.
            _submitting.value = false
            when (result) {
                is ApiResult.Success -> _submitted.value = true
                is ApiResult.Error -> _messages.tryEmit(result.message)
            }
        }
    }
}
