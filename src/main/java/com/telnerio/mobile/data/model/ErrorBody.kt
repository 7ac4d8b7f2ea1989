/*
 * Holds an optional error message.
 */
package com.telnerio.mobile.data.model

/**
 * error defaults to null, so an empty instance carries no message.
 */
data class ErrorBody(val error: String? = null)
