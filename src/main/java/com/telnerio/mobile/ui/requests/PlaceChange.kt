/*
 * Stores the typed text cut to its first 200 characters, so anything longer is silently dropped.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState

internal class PlaceChange(
    private val place: MutableState<String>
) : (String) -> Unit {
    override fun invoke(v: String) {
        place.value = v.take(200)
    }
}
