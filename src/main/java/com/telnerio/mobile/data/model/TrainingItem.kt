/*
 * Describes one training course entry; every field is nullable, including hours and score.
 */
package com.telnerio.mobile.data.model

data class TrainingItem(
    val courseTitle: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val hours: Double? = null,
    val statusText: String? = null,
    val score: Double? = null
)
