/*
 * Calls home with no arguments and returns its typed HomeData response.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.HomeData
import retrofit2.Response

suspend fun ApiService.homeResult(): Response<HomeData> = home()
