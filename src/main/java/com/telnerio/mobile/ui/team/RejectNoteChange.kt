/*
 * Stores each new text into the shared note state, replacing the old value.
 */
package com.telnerio.mobile.ui.team

import androidx.compose.runtime.MutableState

internal class RejectNoteChange(private val note: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { note.value = it }
}
