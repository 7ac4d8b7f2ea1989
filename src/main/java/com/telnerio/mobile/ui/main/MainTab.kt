/*
 * Lists the main screen's tabs, pairing each with a string resource for its label and a filled
 * Material icon. Ordinal and entries follow declaration order, so reordering constants changes
 * anything that depends on them.
 */
package com.telnerio.mobile.ui.main

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EventNote
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.ui.graphics.vector.ImageVector
import com.telnerio.mobile.R

enum class MainTab(@StringRes val titleRes: Int, val icon: ImageVector) {
    Home(R.string.tab_home, Icons.Filled.Home),
    Attendance(R.string.tab_attendance, Icons.Filled.Fingerprint),
    Leaves(R.string.tab_leaves, Icons.Filled.EventNote),
    Payslips(R.string.tab_payslips, Icons.Filled.ReceiptLong),
    More(R.string.tab_more, Icons.Filled.MoreHoriz),
}
