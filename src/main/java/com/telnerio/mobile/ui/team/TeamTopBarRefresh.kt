/*
 * Renders RefreshAction within a RowScope, passing the view model's refresh as its callback.
 */
package com.telnerio.mobile.ui.team

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.telnerio.mobile.ui.components.RefreshAction

@Composable internal fun RowScope.TeamTopBarRefresh(vm: TeamViewModel) { RefreshAction(vm::refresh) }
