/*
 * Lists of ticket categories and priorities; both default to empty lists.
 */
package com.telnerio.mobile.data.model

data class TicketMeta(
    val categories: List<TicketCategory> = emptyList(),
    val priorities: List<TicketOption> = emptyList()
)
