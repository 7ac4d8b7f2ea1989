/*
 * Reply payload in which text is required and files default to an empty list.
 */
package com.telnerio.mobile.data.model

data class TicketReplyBody(
    val text: String,
    val files: List<TicketFileBody> = emptyList()
)
