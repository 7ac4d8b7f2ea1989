/*
 * Forwards the given id to markRead and returns its raw ResponseBody response.
 */
package com.telnerio.mobile.data

import okhttp3.ResponseBody
import retrofit2.Response

suspend fun ApiService.markReadResult(id: String): Response<ResponseBody> = markRead(id)
