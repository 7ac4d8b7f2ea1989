/*
 * Cancels the leave request with this id and returns the raw response body.
 */
package com.telnerio.mobile.data

import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun cancelLeaveCall(service: ApiService, id: String): Response<ResponseBody> =
    service.cancelLeaveRequest(id)
