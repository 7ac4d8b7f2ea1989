/*
 * Holds a push token; platform defaults to "android" but may be overridden or set null.
 */
package com.telnerio.mobile.data.model

data class PushTokenBody(
    val token: String,
    val platform: String? = "android",
    val appVersion: String? = null
)
