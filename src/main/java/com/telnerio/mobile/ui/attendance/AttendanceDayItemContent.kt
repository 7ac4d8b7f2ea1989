/*
 * Adds one lazy-list item per AttendanceDay, drawn by DayRow in list order; an empty list adds no
 * rows.
 */
package com.telnerio.mobile.ui.attendance

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.telnerio.mobile.data.model.AttendanceDay

/** One row per attendance day. */
internal fun LazyListScope.AttendanceDayItemContent(
    days: List<AttendanceDay>
) {
    items(days) { day ->
        DayRow(day)
    }
}
