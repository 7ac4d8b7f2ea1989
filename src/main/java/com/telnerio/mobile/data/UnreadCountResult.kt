package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.CountResponse
import retrofit2.Response

internal suspend fun ApiService.unreadCountResult(): Response<CountResponse> = unreadCount()
