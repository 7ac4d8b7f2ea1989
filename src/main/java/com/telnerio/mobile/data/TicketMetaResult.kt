package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.TicketMeta
import retrofit2.Response

internal suspend fun ApiService.ticketMetaResult(): Response<TicketMeta> = ticketMeta()
