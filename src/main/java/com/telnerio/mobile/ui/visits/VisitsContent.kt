/*
 * Builds the tab body as a composable extension on VisitsData, adapting visit rows into the start,
 * check-out, plan and cancel callbacks and passing the busy flag to the shown list.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.telnerio.mobile.data.model.Visit

/**
 * Handlers are remembered per callback; null visit ids are skipped, a missing customer name goes
 * out as an empty string, onAdd passes a null id, and onGoCustomers jumps to tab 2.
 */
@Composable
private fun VisitsContent(
    start: (PendingStart) -> Unit,
    onCheckOut: (String, String) -> Unit,
    tab: MutableState<Int>,
    onPlan: (String?) -> Unit,
    onEditPlan: (String) -> Unit,
    cancelVisit: MutableState<Visit?>,
    busy: State<Boolean>,
): @Composable (VisitsData.() -> Unit) =
    {
        // Tab 0 shows today's visits; every other tab shows the plan.
        if (tab.value == 0) TodayList(
            this,
            busy = busy.value,
            onStart = remember(start) { { v: Visit -> v.id?.let { start(PendingStart.Planned(it)) } } },
            onCheckOut = remember(onCheckOut) { { v: Visit -> v.id?.let { onCheckOut(it, v.customerName ?: "") } } },
            onGoCustomers = remember(tab) { { tab.value = 2 } },
        ) else PlanList(
            this,
            busy = busy.value,
            onAdd = remember(onPlan) { { onPlan(null) } },
            onEdit = remember(onEditPlan) { { v: Visit -> v.id?.let { onEditPlan(it) } } },
            onCancel = remember(cancelVisit) { { v: Visit -> cancelVisit.value = v } },
        )
    }
