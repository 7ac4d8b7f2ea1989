/*
 * Supplies the profile top bar's refresh button, which calls refresh on the held ProfileViewModel;
 * callers need a RowScope receiver.
 */
package com.telnerio.mobile.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.telnerio.mobile.ui.components.RefreshAction

internal class ProfileTopBarActions(private val vm: ProfileViewModel) {
    @Composable
    fun RowScope.Actions() {
        RefreshAction(onClick = vm::refresh)
    }
}
