/*
 * Copies the given string into the held state exactly as received, with no trimming, length limit
 * or validation.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.runtime.MutableState

internal class PermissionKindChange(
    private val permissionKind: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        permissionKind.value = value
    }
}
