package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState
import java.time.LocalDate

internal class StartDatePicked(
    private val date: MutableState<String>,
    private val endDate: MutableState<String>
) : (LocalDate) -> Unit {
    override fun invoke(value: LocalDate) {
        date.value = value.toString()
        // Push the end date forward so it never precedes the start date
        if (LocalDate.parse(endDate.value) < value) endDate.value = value.toString()
    }
}
