/*
 * Fetches the app version through ApiService as a raw Retrofit Response.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.AppVersion
import retrofit2.Response

internal suspend fun appVersionCall(service: ApiService): Response<AppVersion> =
    service.appVersion()
