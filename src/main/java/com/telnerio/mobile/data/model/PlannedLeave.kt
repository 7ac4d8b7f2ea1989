/*
 * Holds one planned leave entry; every field is optional, and a missing approval reads as false.
 */
package com.telnerio.mobile.data.model

data class PlannedLeave(
    val planName: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val substituteEmployeeId: String? = null,
    val substituteName: String? = null,
    val approved: Boolean = false,
    val requestStatusText: String? = null
)
