/*
 * Reopens a ticket by id and sends the non-null reason in a ReasonRequest body.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.ReasonRequest

internal suspend fun reopenTicketResult(service: ApiService, id: String, reason: String) =
    service.reopenTicket(id, ReasonRequest(reason))
