/*
 * Wraps a single optional note.
 */
package com.telnerio.mobile.data.model

/**
 * note is nullable but has no default, so callers must still pass it.
 */
data class DecisionRequest(val note: String?)
