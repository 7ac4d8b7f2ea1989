package com.telnerio.mobile.data.model

/** Respuesta de la preview de una solicitud de ausencia. */
data class LeavePreview(
    val days: Double = 0.0,
    val remaining: Double? = null,
    val warning: String? = null,
    val conflicts: List<String>? = null,
    val requiresSubstitute: Boolean = false,
    val plan: LeavePlanMatch? = null,
)
