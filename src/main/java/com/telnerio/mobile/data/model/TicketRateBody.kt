/*
 * Rating payload in which rating is required and comment may be left null.
 */
package com.telnerio.mobile.data.model

data class TicketRateBody(
    val rating: Int,
    val comment: String? = null
)
