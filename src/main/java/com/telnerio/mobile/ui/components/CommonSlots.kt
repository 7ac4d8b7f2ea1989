/*
 * Holds shared Compose slot lambdas for bars and buttons, so screens reuse one instance instead of
 * building new lambdas; texts come from string resources and follow the locale.
 */
package com.telnerio.mobile.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.telnerio.mobile.R

internal object CommonSlots {
  // Empty row slot.
  val emptyActions: @Composable RowScope.() -> Unit = {
  }

  val backIcon: @Composable () -> Unit = {
    MirroredIcon(Icons.Filled.ArrowBack, stringResource(R.string.action_back))
  }

  val refreshIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Refresh, stringResource(R.string.action_refresh))
  }

  /**
   * retryButtonLabel and retryLabel render identical text; the RowScope receiver lets either fill
   * a Material3 Button content slot.
   */
  val retryButtonLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.action_retry))
  }

  val retryLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.action_retry))
  }
}
