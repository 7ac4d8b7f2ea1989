/*
 * Builds the today card from HomeData and a possibly null Me; the scope argument is unused.
 */
package com.telnerio.mobile.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.telnerio.mobile.data.model.HomeData
import com.telnerio.mobile.data.model.Me

/** Today's attendance item; punching is offered only when mobile attendance is set and not "None". */
internal class TodayAttendanceItem(
    private val data: HomeData,
    private val me: Me?,
    private val onOpenPunch: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        val today = data.today
        // A null me or mobileAttendance turns the chain into null, and null == true is false, so
        // punching stays off; "none" or a blank value also give false, while "GPS" gives true.
        val hasMobileAttendance =
            me?.mobileAttendance?.let {
                it.isNotBlank() && !it.equals("None", ignoreCase = true)
            } == true
        TodayCard(
            today = today,
            hasMobileAttendance = hasMobileAttendance,
            onOpenPunch = onOpenPunch,
        )
    }
}
