/*
 * One question-and-answer entry whose fields are all nullable, defaulting to null.
 */
package com.telnerio.mobile.data.model

data class TicketFaq(
    val id: String? = null,
    val question: String? = null,
    val answer: String? = null,
    val category: String? = null,
)
