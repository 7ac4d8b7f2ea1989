/*
 * Changes the password by sending the current and new passwords in one ChangePasswordRequest; the
 * reply is parsed as a TokenResponse.
 */
package com.telnerio.mobile.data

import com.telnerio.mobile.data.model.ChangePasswordRequest
import com.telnerio.mobile.data.model.TokenResponse
import retrofit2.Response

internal suspend fun changePasswordCall(
    service: ApiService,
    current: String,
    newPassword: String,
): Response<TokenResponse> = service.changePassword(ChangePasswordRequest(current, newPassword))
