/*
 * Small helpers for top bar actions: an icon button whose content description comes from a string
 * resource, plus functions that return the Material icons for notifications, refresh and add, and
 * the icon stored on a tab.
 */
package com.telnerio.mobile.ui.main

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource

/**
 * labelRes is resolved with stringResource, so the button's accessibility label follows the app
 * language.
 */
@Composable
fun TopBarIconButton(icon: ImageVector, @StringRes labelRes: Int, onClick: () -> Unit) {
    IconButton(onClick = onClick) { Icon(icon, contentDescription = stringResource(labelRes)) }
}

fun notificationsIcon(): ImageVector = Icons.Filled.Notifications
fun refreshIcon(): ImageVector = Icons.Filled.Refresh
fun plusIcon(): ImageVector = Icons.Filled.Add
/**
 * Returns the icon property of the given tab unchanged.
 */
fun tabIcon(tab: MainTab): ImageVector = tab.icon
