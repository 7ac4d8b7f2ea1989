/*
 * Calls login with the user name trimmed but the password untouched, so spaces in a password are
 * kept.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.LoginRequest
import com.telnerio.mobile.data.model.TokenResponse
import retrofit2.Response

suspend fun ApiService.loginResult(userName: String, password: String): Response<TokenResponse> =
    login(LoginRequest(userName.trim(), password))
