/*
 * Holds an issued access token and refresh token; every field may be null.
 */
package com.telnerio.mobile.data.model

data class TokenResponse(
    val tokenType: String? = null,
    val accessToken: String? = null,
    val expiresIn: Long? = null,
    val refreshToken: String? = null
)
