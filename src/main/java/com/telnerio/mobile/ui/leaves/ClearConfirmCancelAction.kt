package com.telnerio.mobile.ui.leaves

import androidx.compose.runtime.MutableState

/** Fecha a confirmação sem cancelar o pedido. */
internal class ClearConfirmCancelAction(
    private val confirmCancelId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Null means no cancellation awaits confirmation, and the request stays untouched.
        confirmCancelId.value = null
    }
}
