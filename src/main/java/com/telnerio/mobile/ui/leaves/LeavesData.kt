/*
 * Bundles the lists a leaves screen shows into one immutable value.
 */
package com.telnerio.mobile.ui.leaves

import com.telnerio.mobile.data.model.LeaveBalance
import com.telnerio.mobile.data.model.LeaveRequestItem
import com.telnerio.mobile.data.model.PlannedLeave
import com.telnerio.mobile.data.model.Substitution

/**
 * Planned leaves and substitutions default to empty lists, so callers can pass only balances and
 * requests.
 */
data class LeavesData(
    val balances: List<LeaveBalance>,
    val requests: List<LeaveRequestItem>,
    val planned: List<PlannedLeave> = emptyList(),
    val substitutions: List<Substitution> = emptyList(),
)
