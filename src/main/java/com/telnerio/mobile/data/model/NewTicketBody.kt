/*
 * Carries a new ticket; viewedFaqId defaults to null and files to empty.
 */
package com.telnerio.mobile.data.model

data class NewTicketBody(
    val categoryId: String,
    val subject: String,
    val description: String,
    val priority: String,
    val viewedFaqId: String? = null,
    val files: List<TicketFileBody> = emptyList()
)
