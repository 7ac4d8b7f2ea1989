/*
 * Wraps an optional reason; with no default, null must be passed explicitly.
 */
package com.telnerio.mobile.data.model

data class ReasonRequest(
    val reason: String?
)
