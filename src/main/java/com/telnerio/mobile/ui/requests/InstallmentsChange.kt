package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState

internal class InstallmentsChange(
    private val installments: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Keep digits only, at most two of them
        val digits = value.filter { ch -> ch.isDigit() }
        // For "1a23" this stores "12"; empty input stores an empty string.
        installments.value = digits.take(2)
    }
}
