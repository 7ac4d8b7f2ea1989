package com.telnerio.mobile.data

import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun ApiService.ticketFaqSolvedResult(id: String): Response<ResponseBody> = ticketFaqSolved(id)
