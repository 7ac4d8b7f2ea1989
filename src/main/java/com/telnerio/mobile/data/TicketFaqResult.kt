package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.TicketFaq
import retrofit2.Response

// Blank filters are sent as null so the server ignores them.
internal suspend fun ApiService.ticketFaqResult(q: String?, categoryId: String?): Response<List<TicketFaq>> =
    ticketFaq(q?.takeIf { it.isNotBlank() }, categoryId?.takeIf { it.isNotBlank() })
