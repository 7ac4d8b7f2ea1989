/*
 * Buckets visits into today, upcoming and recent at construction, comparing ISO date strings with
 * the current date.
 */
package com.telnerio.mobile.ui.visits

import com.telnerio.mobile.data.model.Visit
import com.telnerio.mobile.data.model.VisitMeta
import java.time.LocalDate

data class VisitsData(val visits: List<Visit>, val meta: VisitMeta) {
    /**
     * Must precede the list properties, which read it while initializing.
     */
    private val today = LocalDate.now().toString()

    /**
     * A null plannedDate becomes "", so undated Planned or Missed visits land here.
     */
    val todayList: List<Visit> = visits
        .filter { v ->
            when (v.status) {
                "InProgress" -> true
                "Planned", "Missed" -> v.plannedDate.orEmpty() <= today
                "Completed" -> v.plannedDate == today
                else -> false
            }
        }
        .sortedWith(compareBy({ statusOrder(it.status) }, { it.plannedDate }))

    /**
     * groupBy keeps the sorted order, so keys run earliest date first.
     */
    val upcoming: Map<String, List<Visit>> = visits
        .filter { it.status == "Planned" && it.plannedDate.orEmpty() > today }
        .sortedBy { it.plannedDate }
        .groupBy { it.plannedDate.orEmpty() }

    val recent: List<Visit> = visits
        .filter { it.status == "Completed" && it.plannedDate.orEmpty() < today }
        .sortedByDescending { it.plannedDate }

    val inProgress: Visit? = visits.firstOrNull { it.status == "InProgress" }

    /**
     * Puts in-progress visits first, then Missed, Planned and all others.
     */
    private fun statusOrder(s: String?) = when (s) {
        "InProgress" -> 0
        "Missed"     -> 1
        "Planned"    -> 2
        else         -> 3
    }
}
