/*
 * Pairs a user name with a password; neither may be null.
 */
package com.telnerio.mobile.data.model

data class LoginRequest(val userName: String, val password: String)
