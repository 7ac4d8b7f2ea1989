/*
 * Pairs a code with its text, both nullable and defaulting to null.
 */
package com.telnerio.mobile.data.model

data class TicketOption(
    val code: String? = null,
    val text: String? = null
)
