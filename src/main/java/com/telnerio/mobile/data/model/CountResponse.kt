/*
 * Wraps a single integer count.
 */
package com.telnerio.mobile.data.model

/**
 * count defaults to 0, so constructing it without arguments yields zero.
 */
data class CountResponse(val count: Int = 0)
