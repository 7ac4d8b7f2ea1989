/*
 * Describes an attached file; size defaults to 0 rather than null.
 */
package com.telnerio.mobile.data.model

data class TicketFile(
    val id: String? = null,
    val name: String? = null,
    val contentType: String? = null,
    val size: Long = 0L,
    val url: String? = null,
)
