/*
 * Forwards an already built TicketReplyBody to ApiService.replyTicket for the given id.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.TicketReplyBody

internal suspend fun replyTicketResult(service: ApiService, id: String, body: TicketReplyBody) =
    service.replyTicket(id, body)
