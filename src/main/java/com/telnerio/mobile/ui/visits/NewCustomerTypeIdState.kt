/*
 * Each call returns a new, independent Compose mutable state for a nullable string that starts as
 * null.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object NewCustomerTypeIdState : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf(null)
}
