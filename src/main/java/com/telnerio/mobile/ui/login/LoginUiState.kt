/*
 * Login screen state: loggedIn is null until login succeeds, then holds the must-change-password
 * flag.
 */
package com.telnerio.mobile.ui.login

import com.telnerio.mobile.data.UiText

data class LoginUiState(
    val loading: Boolean = false,
    val error: UiText? = null,
    val loggedIn: Boolean? = null
)
