package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.CheckInResponse
import com.telnerio.mobile.data.model.VisitLocationRequest
import retrofit2.Response

/**
 * Wrappers that call the declared endpoints and return the raw Response<T>,
 * so callers can branch on status and body.
 */
suspend fun ApiService.checkInResult(id: String, body: VisitLocationRequest): Response<CheckInResponse> = checkIn(id, body)
