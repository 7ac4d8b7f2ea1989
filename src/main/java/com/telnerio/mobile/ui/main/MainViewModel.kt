/*
 * Passes the repository's profile flow straight through and keeps two badge counts in private
 * MutableStateFlows, exposed read-only. The counts change either when refreshBadges fetches them
 * or when callers push values through the setters. Each fetch runs in its own viewModelScope
 * coroutine.
 */
package com.telnerio.mobile.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.model.Me
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Exposes the loaded employee profile and owns small shared counters
 * (unread notifications / pending manager requests) used for badges.
 */
class MainViewModel(private val repository: Repository) : ViewModel() {

    val me: StateFlow<Me?> = repository.me

    private val _unread = MutableStateFlow(0)
    val unread: StateFlow<Int> = _unread.asStateFlow()

    private val _pendingTeam = MutableStateFlow(0)
    val pendingTeam: StateFlow<Int> = _pendingTeam.asStateFlow()

    /** Refresh profile (if missing) plus badge counters. */
    fun refreshBadges() {
        if (repository.me.value == null) {
            viewModelScope.launch { repository.loadMe() }
        }
        // A non-Success result or null data leaves the previous unread count unchanged.
        viewModelScope.launch {
            (repository.unreadCount() as? ApiResult.Success)?.data?.let { _unread.value = it }
        }
        // This reads the profile synchronously. If the load launched above has not finished, the
        // team fetch is skipped until a later call.
        val employee = repository.me.value ?: return
        if (employee.isManager) {
            viewModelScope.launch {
                (repository.teamRequests() as? ApiResult.Success)?.data?.let {
                    // The badge shows how many team requests the list holds.
                    _pendingTeam.value = it.size
                }
            }
        }
    }

    /**
     * The setters overwrite the counts immediately, and a later refreshBadges fetch can replace
     * them again.
     */
    fun setUnread(count: Int) {
        _unread.value = count
    }

    fun setPendingTeam(count: Int) {
        _pendingTeam.value = count
    }

    fun reloadMe() {
        viewModelScope.launch { repository.loadMe() }
    }
}
