/*
 * Puts the rating and the nullable comment into a TicketRateBody, then calls ApiService.rateTicket
 * with the id.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.TicketRateBody

internal suspend fun rateTicketResult(
    service: ApiService,
    id: String,
    rating: Int,
    comment: String?,
) = service.rateTicket(id, TicketRateBody(rating, comment))
