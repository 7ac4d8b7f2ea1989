/*
 * Builds a VisitsData from visits whose planned dates are offsets from LocalDate.now(), so the
 * expected grouping holds on any run date. It then checks each view VisitsData derives: the today
 * list, upcoming visits grouped by date, recent completed visits and the single in-progress visit.
 * Cancelled visits, whether for today or later, are expected in none of these views.
 */
package com.telnerio.mobile.ui.visits

import com.telnerio.mobile.data.model.Visit
import com.telnerio.mobile.data.model.VisitMeta
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class VisitsDataTest {
    private val today = LocalDate.now()

    private fun day(offset: Long) = today.plusDays(offset).toString()

    private fun visit(id: String, status: String, offset: Long) = Visit(id = id, status = status, plannedDate = day(offset))

    @Test
    fun groupsVisitsRelativeToToday() {
        val data = VisitsData(
            listOf(
                visit("doneToday", "Completed", 0), visit("planned", "Planned", 0), visit("missed", "Missed", -2),
                visit("busy", "InProgress", -1), visit("doneOld", "Completed", -9), visit("done", "Completed", -5),
                visit("later", "Planned", 3), visit("soon", "Planned", 1), visit("soon2", "Planned", 1),
                visit("cancelled", "Cancelled", 0), visit("cancelledLater", "Cancelled", 2),
            ),
            VisitMeta(),
        )
        // The expected order is in progress, missed, planned for today, then completed today, so
        // an in-progress visit from yesterday and a missed one from two days ago still land in
        // today's list.
        assertEquals(listOf("busy", "missed", "planned", "doneToday"), data.todayList.map { it.id })
        assertEquals(
            listOf(day(1) to listOf("soon", "soon2"), day(3) to listOf("later")),
            data.upcoming.map { (date, visits) -> date to visits.map { it.id } },
        )
        // Only visits completed before today count as recent, newest first: five days ago comes
        // ahead of nine days ago, and doneToday is left out.
        assertEquals(listOf("done", "doneOld"), data.recent.map { it.id })
        assertEquals("busy", data.inProgress?.id)
        assertEquals(null, VisitsData(listOf(visit("planned", "Planned", 0)), VisitMeta()).inProgress)
    }
}
