/*
 * Sends an approval for an id, wrapping the optional note in a DecisionRequest body.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.DecisionRequest
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun approveCall(service: ApiService, id: String, note: String?): Response<ResponseBody> =
    service.approve(id, DecisionRequest(note))
