/*
 * Creates a new string state preset to the text LateArrival, so that text is its starting value;
 * each call returns its own holder.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PermissionKindStateInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("LateArrival")
    }
}
