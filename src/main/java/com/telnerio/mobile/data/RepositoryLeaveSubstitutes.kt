/*
 * Delegates to leaveSubstitutes, returning its Retrofit Response as is to callers.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.Substitute
import retrofit2.Response

suspend fun ApiService.leaveSubstitutesResult(): Response<List<Substitute>> = leaveSubstitutes()
