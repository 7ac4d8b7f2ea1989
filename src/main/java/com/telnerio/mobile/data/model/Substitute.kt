/*
 * Immutable id and name pair; both default to null, so either may be absent.
 */
package com.telnerio.mobile.data.model

data class Substitute(
    val id: String? = null,
    val name: String? = null
)
