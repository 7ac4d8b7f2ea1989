/*
 * Holds one team request as an immutable value. Every field has a default, so a partly filled
 * record can still be built.
 */
package com.telnerio.mobile.data.model

/**
 * days defaults to 0.0 rather than null, so a missing count reads as zero days; copy() gives
 * changed versions.
 */
data class TeamRequest(
    val id: String? = null,
    val employeeName: String? = null,
    val employeeNumber: String? = null,
    val leaveTypeName: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val days: Double = 0.0,
    val reason: String? = null,
    val createdAt: String? = null,
    val remainingBalance: Double? = null,
    val kind: String? = null,
    val summary: String? = null,
    val substituteName: String? = null,
    val conflicts: List<String>? = null,
    val planNote: String? = null,
)
