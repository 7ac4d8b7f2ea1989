package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.TicketDetail
import retrofit2.Response

internal suspend fun ApiService.ticketResult(id: String): Response<TicketDetail> = ticket(id)
