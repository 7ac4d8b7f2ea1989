/*
 * Creates a fresh note state starting empty; each call returns a separate instance.
 */
package com.telnerio.mobile.ui.team

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object RejectNoteState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
