/*
 * Accepts a picked date only when it is today or later, storing its ISO text; any earlier pick
 * leaves the state unchanged.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState
import java.time.LocalDate

internal class LastDayPicked(
    private val lastDay: MutableState<String>
) : (LocalDate) -> Unit {
    override fun invoke(value: LocalDate) {
        if (!value.isBefore(LocalDate.now())) lastDay.value = value.toString()
    }
}
