/*
 * Forwards the id to deleteVisit; the reply body stays unparsed.
 */
package com.telnerio.mobile.data

import okhttp3.ResponseBody
import retrofit2.Response

suspend fun ApiService.deleteVisitResult(id: String): Response<ResponseBody> = deleteVisit(id)
