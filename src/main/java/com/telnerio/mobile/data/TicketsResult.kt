package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.TicketItem
import retrofit2.Response

internal suspend fun ApiService.ticketsResult(): Response<List<TicketItem>> = tickets()
