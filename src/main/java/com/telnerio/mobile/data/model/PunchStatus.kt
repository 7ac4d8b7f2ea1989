/*
 * Describes the punch state, the branch location and radius, and today's check times; every field
 * defaults to null, so readers must handle missing values.
 */
package com.telnerio.mobile.data.model

data class PunchStatus(
    val mode: String? = null,
    val branchName: String? = null,
    val branchLatitude: Double? = null,
    val branchLongitude: Double? = null,
    val radiusMeters: Double? = null,
    val todayCheckIn: String? = null,
    val todayCheckOut: String? = null,
    val nextAction: String? = null,
    val message: String? = null
)
