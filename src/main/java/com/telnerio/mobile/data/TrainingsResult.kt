package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.TrainingItem
import retrofit2.Response

internal suspend fun ApiService.trainingsResult(): Response<List<TrainingItem>> = trainings()
