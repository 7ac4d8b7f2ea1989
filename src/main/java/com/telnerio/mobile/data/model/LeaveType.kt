/*
 * Describes one leave type with three flags, each false unless given.
 */
package com.telnerio.mobile.data.model

data class LeaveType(
    val id: String? = null,
    val name: String? = null,
    val tracksBalance: Boolean = false,
    val isPaid: Boolean = false,
    val requiresSubstitute: Boolean = false
)
