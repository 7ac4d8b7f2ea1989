/*
 * Carries a single optional id, defaulting to null when absent.
 */
package com.telnerio.mobile.data.model

data class IdResponse(
    val id: String? = null,
)
