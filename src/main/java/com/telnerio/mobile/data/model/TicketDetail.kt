/*
 * Immutable model of one ticket whose scalar fields all default to null, while the file and
 * message lists default to empty, so a partly filled instance can still be built safely.
 */
package com.telnerio.mobile.data.model

/**
 * Status and priority each carry a raw value plus a separate text field; the createdAt, dueAt and
 * resolvedAt times stay unparsed strings.
 */
data class TicketDetail(
    val id: String? = null,
    val number: String? = null,
    val subject: String? = null,
    val description: String? = null,
    val category: String? = null,
    val status: String? = null,
    val statusText: String? = null,
    val priority: String? = null,
    val priorityText: String? = null,
    val assignee: String? = null,
    val createdAt: String? = null,
    val dueAt: String? = null,
    val resolvedAt: String? = null,
    val resolution: String? = null,
    val rating: Int? = null,
    val ratingComment: String? = null,
    val files: List<TicketFile> = emptyList(),
    val messages: List<TicketMessage> = emptyList(),
    val can: TicketActions = TicketActions(),
)
