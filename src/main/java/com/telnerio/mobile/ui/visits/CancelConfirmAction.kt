package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.telnerio.mobile.data.model.Visit

/**
 * Recreated whenever any input changes, so it acts on the current visit and reason.
 */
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
                val toCancelValue = toCancel
                val cancelVisitValue = cancelVisit
                val vmValue = vm
                val reasonValue = reason
                // The state is cleared first. The visit was captured earlier, so it is not lost. A
                // null id only closes the prompt.
                cancelVisitValue.value = null
                // A blank reason is sent as no reason.
                toCancelValue.id?.let { vmValue.cancel(it, reasonValue.value.takeIf { s -> s.isNotBlank() }) }
            }
        }
    }
