/*
 * Carries one request of a given type; every other field is optional and defaults to null when
 * omitted.
 */
package com.telnerio.mobile.data.model

data class NewRequestBody(
    val type: String,
    val amount: Double? = null,
    val installments: Int? = null,
    val permissionKind: String? = null,
    val date: String? = null,
    val endDate: String? = null,
    val minutes: Int? = null,
    val place: String? = null,
    val letterKind: String? = null,
    val reason: String? = null
)
