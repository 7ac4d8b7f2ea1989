/*
 * Delegates to markAllRead and returns the untyped ResponseBody response for callers to inspect.
 */
package com.telnerio.mobile.data

import okhttp3.ResponseBody
import retrofit2.Response

suspend fun ApiService.markAllReadResult(): Response<ResponseBody> = markAllRead()
