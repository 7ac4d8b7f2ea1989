package com.telnerio.mobile.data.model

/** Aviso de Vacation Plan dentro de la preview. */
data class LeavePlanMatch(
    val planName: String? = null,
    val plannedStart: String? = null,
    val plannedEnd: String? = null,
    val matches: Boolean = false,
    val plannedSubstituteId: String? = null,
    val text: String? = null,
)
