/*
 * Adds one lazy-list item holding MonthSelector, given the month from monthState, vm.canGoNext()
 * and vm's previous and next month handlers.
 */
package com.telnerio.mobile.ui.attendance

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import java.time.YearMonth

/** Month selector row. */
internal fun LazyListScope.AttendanceMonthItem(
    vm: AttendanceViewModel,
    monthState: State<YearMonth>
) {
    item {
        MonthSelector(
            monthState.value,
            vm.canGoNext(),
            vm::previousMonth,
            vm::nextMonth
        )
    }
}
