/*
 * Builds a new string state holding today's date as ISO yyyy-MM-dd text, read from the system
 * clock at each call.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.time.LocalDate

internal object DateStateInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf(LocalDate.now().toString())
    }
}
