/*
 * Four boolean flags, each false unless set, so absent ones read as off.
 */
package com.telnerio.mobile.data.model

data class TicketActions(
    val reply: Boolean = false,
    val rate: Boolean = false,
    val reopen: Boolean = false,
    val withdraw: Boolean = false,
)
