/*
 * Delegates to me and returns its Retrofit Response unchanged to callers.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.Me
import retrofit2.Response

suspend fun ApiService.loadMeResult(): Response<Me> = me()
