/*
 * Forwards the body unchanged to createRequest, typed to return an IdResponse.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.IdResponse
import com.telnerio.mobile.data.model.NewRequestBody
import retrofit2.Response

suspend fun ApiService.createRequestResult(body: NewRequestBody): Response<IdResponse> = createRequest(body)
