/*
 * Forwards the body unchanged to createTicket, typed to return a TicketCreated body.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.NewTicketBody
import com.telnerio.mobile.data.model.TicketCreated
import retrofit2.Response

suspend fun ApiService.createTicketResult(body: NewTicketBody): Response<TicketCreated> = createTicket(body)
