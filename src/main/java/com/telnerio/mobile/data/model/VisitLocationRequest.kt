package com.telnerio.mobile.data.model

/**
 * No defaults, so coordinates and isMock must always be given; accuracyMeters may be null.
 */
data class VisitLocationRequest(
    val latitude: Double,
    val longitude: Double,
    val accuracyMeters: Double?,
    val isMock: Boolean,
)
