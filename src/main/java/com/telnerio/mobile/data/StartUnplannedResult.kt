package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.CheckInResponse
import com.telnerio.mobile.data.model.UnplannedVisitRequest
import retrofit2.Response

internal suspend fun ApiService.startUnplannedResult(body: UnplannedVisitRequest): Response<CheckInResponse> = startUnplanned(body)
