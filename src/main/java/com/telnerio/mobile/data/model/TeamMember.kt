/*
 * Immutable value for one member's identity, today's status and pending request count.
 */
package com.telnerio.mobile.data.model

/**
 * pendingRequests defaults to 0; every other field defaults to null.
 */
data class TeamMember(
    val id: String? = null,
    val name: String? = null,
    val employeeNumber: String? = null,
    val jobTitle: String? = null,
    val todayStatusText: String? = null,
    val todayCheckIn: String? = null,
    val pendingRequests: Int = 0
)
