/*
 * Bundles a required outcome string with optional details and a coordinate pair.
 */
package com.telnerio.mobile.data.model

/**
 * Every field except outcome accepts null, and none has a default.
 */
data class CheckOutRequest(
    val outcome: String,
    val contactMet: String?,
    val products: String?,
    val notes: String?,
    val nextStep: String?,
    val followUpDate: String?,
    val expectedValue: Double?,
    val latitude: Double?,
    val longitude: Double?,
)
