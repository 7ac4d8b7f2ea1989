/*
 * Forwards the body unchanged to createCustomer; a parsed reply body has type IdResponse.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.IdResponse
import com.telnerio.mobile.data.model.NewCustomerRequest
import retrofit2.Response

suspend fun ApiService.createCustomerResult(body: NewCustomerRequest): Response<IdResponse> = createCustomer(body)
