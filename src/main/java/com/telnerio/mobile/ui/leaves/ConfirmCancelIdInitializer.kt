package com.telnerio.mobile.ui.leaves

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Guarda o ID aguardando confirmação local de cancelamento. */
internal object ConfirmCancelIdInitializer : () -> MutableState<String?> {
    /**
     * Each call returns a new state that starts at null, with nothing pending.
     */
    override fun invoke(): MutableState<String?> = mutableStateOf<String?>(null)
}
