package com.telnerio.mobile.data.model

/**
 * The choices the visit forms offer: purposes when planning or starting a visit, outcomes at
 * check-out and customer types for a new customer. Lists default to empty.
 */
data class VisitMeta(
    val purposes: List<VisitOption> = emptyList(),
    val outcomes: List<VisitOption> = emptyList(),
    val customerTypes: List<VisitOption> = emptyList(),
)

/**
 * id is what a request sends back (an outcome's id is CheckOutRequest.outcome); name is shown.
 */
data class VisitOption(
    val id: String? = null,
    val name: String? = null,
)
