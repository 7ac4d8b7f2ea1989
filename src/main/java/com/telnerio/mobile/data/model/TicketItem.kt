/*
 * Holds one ticket's summary fields, every one nullable or defaulted, so an item can be built from
 * partial data.
 */
package com.telnerio.mobile.data.model

/**
 * needsMe and canRate fall back to false, and all dates stay plain strings.
 */
data class TicketItem(
    val id: String? = null,
    val number: String? = null,
    val subject: String? = null,
    val category: String? = null,
    val status: String? = null,
    val statusText: String? = null,
    val priority: String? = null,
    val priorityText: String? = null,
    val createdAt: String? = null,
    val lastActivityAt: String? = null,
    val dueAt: String? = null,
    val rating: Int? = null,
    val needsMe: Boolean = false,
    val canRate: Boolean = false
)
