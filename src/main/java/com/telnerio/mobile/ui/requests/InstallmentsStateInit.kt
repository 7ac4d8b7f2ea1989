/*
 * Creates a new string state that starts at the text 1 rather than empty, one holder per call.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object InstallmentsStateInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("1")
    }
}
