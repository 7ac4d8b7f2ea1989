/*
 * One ticket message with author, time and attached files, which default to an empty list.
 */
package com.telnerio.mobile.data.model

data class TicketMessage(
    val id: String? = null,
    val kind: String? = null,
    val body: String? = null,
    val author: String? = null,
    val fromMe: Boolean = false,
    val at: String? = null,
    val files: List<TicketFile> = emptyList()
)
