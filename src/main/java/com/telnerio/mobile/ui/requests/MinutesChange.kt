package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState

/**
 * Holds minutes as an Int, parsed from the text field's string.
 */
internal class MinutesChange(
    private val minutes: MutableState<Int>
) : (String) -> Unit {
    override fun invoke(value: String) {
        minutes.value = value.toInt()
    }
}
