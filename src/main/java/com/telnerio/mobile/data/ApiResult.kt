/*
 * Success carries data; Error carries a message and a code defaulting to 0.
 */
package com.telnerio.mobile.data

/** Lightweight success/error wrapper. */
sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    data class Error(val message: UiText, val code: Int = 0) : ApiResult<Nothing>()
}
