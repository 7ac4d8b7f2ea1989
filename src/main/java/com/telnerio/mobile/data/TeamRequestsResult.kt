package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.TeamRequest
import retrofit2.Response

internal suspend fun ApiService.teamRequestsResult(): Response<List<TeamRequest>> = teamRequests()
