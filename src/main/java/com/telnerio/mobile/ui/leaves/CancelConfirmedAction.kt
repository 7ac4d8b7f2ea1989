/*
 * Handles a confirmed cancel by clearing the pending confirmation ID, then passing the stored
 * request ID to the view model.
 */
package com.telnerio.mobile.ui.leaves

import androidx.compose.runtime.MutableState

/** Confirma o cancelamento do pedido selecionado. */
internal class CancelConfirmedAction(
    private val vm: LeavesViewModel,
    private val cancelId: String,
    private val confirmCancelId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        confirmCancelId.value = null
        vm.cancel(cancelId)
    }
}
