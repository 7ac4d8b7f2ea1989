/*
 * Builds a new string state that starts at today's date as ISO text, taken from the system clock
 * when called.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.time.LocalDate

internal object EndDateStateInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf(LocalDate.now().toString())
    }
}
