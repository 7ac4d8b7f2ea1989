/*
 * Creates a new string state preset to the text SalaryCertificate, so that text is its starting
 * value; each call returns a separate holder.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LetterKindStateInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("SalaryCertificate")
    }
}
