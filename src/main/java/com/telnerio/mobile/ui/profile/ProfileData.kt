/*
 * Holds what ProfileContent.Content reads: the Me record plus review and training lists, each
 * possibly empty.
 */
package com.telnerio.mobile.ui.profile

import com.telnerio.mobile.data.model.Me
import com.telnerio.mobile.data.model.ReviewItem
import com.telnerio.mobile.data.model.TrainingItem

data class ProfileData(
    val me: Me,
    val reviews: List<ReviewItem>,
    val trainings: List<TrainingItem>
)
