/*
 * Cancels the visit with this id, sending the nullable reason wrapped in a ReasonRequest.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.ReasonRequest
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun cancelVisitCall(service: ApiService, id: String, reason: String?): Response<ResponseBody> =
    service.cancelVisit(id, ReasonRequest(reason))
