/*
 * File payload in which name, content type and data are required, non-null strings.
 */
package com.telnerio.mobile.data.model

data class TicketFileBody(
    val name: String,
    val contentType: String,
    val data: String,
)
