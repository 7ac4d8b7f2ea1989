package com.telnerio.mobile.ui.attendance

import androidx.compose.foundation.lazy.LazyListScope
import com.telnerio.mobile.data.UiText

/** Inline error row; retry reloads the days. */
internal fun LazyListScope.AttendanceErrorItem(
    vm: AttendanceViewModel,
    errorState: UiText
) {
    // Retry reloads only the days, not the punch status.
    item {
        InlineError(errorState, vm::loadDays)
    }
}
