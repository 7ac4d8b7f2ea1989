/*
 * Builds a remembered callback that clears the pending cancel state and asks the view model to
 * cancel the visit with the entered reason.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.telnerio.mobile.data.model.Visit

@Composable
private fun rememberConfirmCancel(
    toCancel: Visit,
    cancelVisit: MutableState<Visit?>,
    vm: VisitsViewModel,
    reason: MutableState<String>,
): () -> Unit =
    remember(toCancel, cancelVisit, vm, reason) {
        object : () -> Unit {
            override fun invoke() {
                // Cleared even when the visit has no id, in which case nothing is sent.
                cancelVisit.value = null
                // A blank reason is sent as no reason.
                toCancel.id?.let { vm.cancel(it, reason.value.takeIf { s -> s.isNotBlank() }) }
            }
        }
    }
