/*
 * Creates a fresh Compose string state that starts empty, giving each call its own independent
 * holder.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object AmountStateInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("")
    }
}
