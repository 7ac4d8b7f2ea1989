/*
 * Creates a new integer state whose starting value is 60, giving each call its own separate
 * holder.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object MinutesStateInit : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> {
        return mutableStateOf(60)
    }
}
