/*
 * Writes each picked LocalDate into the held string state as ISO yyyy-MM-dd text, replacing the
 * old value.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState
import java.time.LocalDate

internal class DatePicked(
    private val date: MutableState<String>
) : (LocalDate) -> Unit {
    override fun invoke(value: LocalDate) {
        date.value = value.toString()
    }
}
