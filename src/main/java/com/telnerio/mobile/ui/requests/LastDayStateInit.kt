/*
 * Creates a string state preset to one month after today; plusMonths clamps to the target month's
 * last day, so a 31st can land on the 30th.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.time.LocalDate

internal object LastDayStateInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf(LocalDate.now().plusMonths(1).toString())
    }
}
