package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.Substitution
import retrofit2.Response

internal suspend fun ApiService.substitutionsResult(): Response<List<Substitution>> = substitutions()
