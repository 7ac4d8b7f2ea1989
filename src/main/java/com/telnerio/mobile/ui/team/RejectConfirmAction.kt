/*
 * When invoked, passes the note's text, read at call time, to onConfirm.
 */
package com.telnerio.mobile.ui.team

import androidx.compose.runtime.MutableState

internal class RejectConfirmAction(private val onConfirm: (String) -> Unit, private val note: MutableState<String>) : () -> Unit {
    override fun invoke() { onConfirm(note.value) }
}
