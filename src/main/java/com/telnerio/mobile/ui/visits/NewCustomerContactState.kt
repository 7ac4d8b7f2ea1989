/*
 * Each call returns a new, independent Compose mutable string state that starts out empty.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object NewCustomerContactState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
