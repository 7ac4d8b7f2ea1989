/*
 * Forwards id and body unchanged to checkOut; the reply body stays unparsed bytes.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.CheckOutRequest
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun ApiService.checkOutResult(
    id: String, body: CheckOutRequest,
): Response<ResponseBody> = checkOut(id, body)
