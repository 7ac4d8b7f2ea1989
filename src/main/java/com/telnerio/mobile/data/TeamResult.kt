package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.TeamMember
import retrofit2.Response

internal suspend fun ApiService.teamResult(): Response<List<TeamMember>> = team()
