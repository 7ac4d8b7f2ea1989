/*
 * Replaces the held end-date string state with the picked LocalDate's ISO text; any date is
 * accepted, past or future.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState
import java.time.LocalDate

internal class EndDatePicked(
    private val endDate: MutableState<String>
) : (LocalDate) -> Unit {
    override fun invoke(value: LocalDate) {
        endDate.value = value.toString()
    }
}
