package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.TicketFaq
import retrofit2.Response

// A blank category is sent as null so the server ignores it. q is always sent, empty when blank, as
// ApiService documents.
internal suspend fun ApiService.ticketFaqResult(q: String?, categoryId: String?): Response<List<TicketFaq>> =
    ticketFaq(q?.takeIf { it.isNotBlank() }.orEmpty(), categoryId?.takeIf { it.isNotBlank() })
