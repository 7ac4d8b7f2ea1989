/*
 * Immutable value for one request, carrying its type, status, texts and whether it can be
 * cancelled.
 */
package com.telnerio.mobile.data.model

/**
 * Every parameter has a default, so an empty call gives null texts, status 0 and canCancel false.
 */
data class RequestItem(
    val id: String? = null,
    val type: String? = null,
    val typeText: String? = null,
    val status: Int = 0,
    val statusText: String? = null,
    val summary: String? = null,
    val reason: String? = null,
    val decisionNote: String? = null,
    val createdAt: String? = null,
    val canCancel: Boolean = false
)
