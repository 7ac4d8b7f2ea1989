/*
 * Immutable value for one review cycle: status, label and an optional overall score.
 */
package com.telnerio.mobile.data.model

data class ReviewItem(
    val cycleName: String? = null,
    val status: Int = 0,
    val statusText: String? = null,
    val overallScore: Double? = null,
    val ratingLabel: String? = null
)
