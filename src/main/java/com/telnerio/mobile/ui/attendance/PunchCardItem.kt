package com.telnerio.mobile.ui.attendance

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.telnerio.mobile.data.model.PunchStatus
import com.telnerio.mobile.ui.components.ScreenState

/** Punch card row; the states are read inside the item so it recomposes on its own. */
internal fun LazyListScope.PunchCardItem(
    vm: AttendanceViewModel,
    punchState: State<ScreenState<PunchStatus>>,
    punchingState: State<Boolean>,
    onPunch: () -> Unit
) {
    // Reading .value here, not at the call site, keeps recomposition to this item instead of the
    // whole list builder.
    item {
        PunchCard(
            punchState.value,
            punchingState.value,
            onPunch,
            vm::loadPunchStatus
        )
    }
}
