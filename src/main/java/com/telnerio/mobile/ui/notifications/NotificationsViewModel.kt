/*
 * Holds the notification list in a StateFlow and one-shot error texts in a SharedFlow. `refresh`
 * loads the list from the repository, and `markRead`/`markAllRead` change it locally through
 * `updateLocal` before calling the repository. On `ApiResult.Error` they undo that change and emit
 * the error message.
 */
package com.telnerio.mobile.ui.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.data.model.NotificationItem
import com.telnerio.mobile.ui.components.ScreenState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Notification centre: list, mark one / all as read. */
class NotificationsViewModel(private val repository: Repository) : ViewModel() {

    private val _state = MutableStateFlow(ScreenState<List<NotificationItem>>())
    val state: StateFlow<ScreenState<List<NotificationItem>>> = _state.asStateFlow()

    /**
     * `tryEmit` never suspends: with no collector the message is dropped, and once 8 messages are
     * waiting it returns false and drops the new one.
     */
    private val _messages = MutableSharedFlow<UiText>(extraBufferCapacity = 8)
    val messages: SharedFlow<UiText> = _messages.asSharedFlow()

    init { refresh() }

    fun refresh() {
        // Loading is set synchronously, before the coroutine starts, and any old error is cleared.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            // Success replaces the whole state; Error keeps whatever data `_state` holds when the
            // call returns.
            _state.value = when (val r = repository.notifications()) {
                is ApiResult.Success -> ScreenState(loading = false, data = r.data)
                is ApiResult.Error -> _state.value.copy(loading = false, error = r.message)
            }
        }
    }

    /** Optimistic single-item mark-read; reverts on failure. */
    fun markRead(item: NotificationItem) {
        // Items without an id, or already read, return without a request.
        val id = item.id ?: return
        if (item.isRead) return
        updateLocal { list -> list.map { if (it.id == id) it.copy(isRead = true) else it } }
        viewModelScope.launch {
            when (val r = repository.markRead(id)) {
                is ApiResult.Error -> {
                    // Only the item with this id is reverted.
                    updateLocal { list -> list.map { if (it.id == id) it.copy(isRead = false) else it } }
                    _messages.tryEmit(r.message)
                }
                is ApiResult.Success -> Unit
            }
        }
    }

    /** Optimistic mark-all-read; reverts on failure. */
    fun markAllRead() {
        // Ids are captured before the optimistic change; with no loaded list nothing happens. For
        // example, with a unread and b read, only a is reverted on failure.
        val unread = _state.value.data?.filterNot { it.isRead }?.map { it.id }?.toSet() ?: return
        updateLocal { list -> list.map { it.copy(isRead = true) } }
        viewModelScope.launch {
            when (val r = repository.markAllRead()) {
                is ApiResult.Error -> {
                    // Reverts only the items that were unread before, so a list refreshed in
                    // between keeps what it brought.
                    updateLocal { list -> list.map { if (it.id in unread) it.copy(isRead = false) else it } }
                    _messages.tryEmit(r.message)
                }
                is ApiResult.Success -> Unit
            }
        }
    }

    private fun updateLocal(transform: (List<NotificationItem>) -> List<NotificationItem>) {
        // Without loaded data the transform is skipped, so optimistic updates and reverts do
        // nothing.
        val current = _state.value.data ?: return
        _state.value = _state.value.copy(data = transform(current))
    }
}
