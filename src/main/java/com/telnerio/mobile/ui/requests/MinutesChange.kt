package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState

/**
 * Holds minutes as an Int, parsed from the text field's string.
 */
internal class MinutesChange(
    private val minutes: MutableState<Int>
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Empty or non-digit input would make toInt throw, so only digits are kept and nothing reads as 0.
        minutes.value = value.filter { it.isDigit() }.take(4).toIntOrNull() ?: 0
    }
}
