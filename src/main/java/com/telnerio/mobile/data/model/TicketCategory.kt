/*
 * Describes a ticket category. slaHours defaults to 0 and confidential defaults to false when not
 * given.
 */
package com.telnerio.mobile.data.model

data class TicketCategory(
    val id: String? = null,
    val name: String? = null,
    val group: String? = null,
    val groupText: String? = null,
    val description: String? = null,
    val slaHours: Int = 0,
    val confidential: Boolean = false,
)
