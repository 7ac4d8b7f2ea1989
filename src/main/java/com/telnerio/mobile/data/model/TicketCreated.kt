/*
 * Pairs an id and a number, both null unless supplied.
 */
package com.telnerio.mobile.data.model

data class TicketCreated(
    val id: String? = null,
    val number: String? = null,
)
