/*
 * Wraps a refresh token, which must always be given and non-null.
 */
package com.telnerio.mobile.data.model

data class RefreshRequest(
    val refreshToken: String
)
