/*
 * Describes a customer record in which every field is optional, so an instance can be built from
 * partial data.
 */
package com.telnerio.mobile.data.model

/**
 * Text fields default to null and the hasLocation and mine flags default to false.
 */
data class Customer(
    val id: String? = null,
    val name: String? = null,
    val code: String? = null,
    val typeName: String? = null,
    val area: String? = null,
    val address: String? = null,
    val phone: String? = null,
    val contactPerson: String? = null,
    val contactTitle: String? = null,
    val hasLocation: Boolean = false,
    val status: String? = null,
    val statusText: String? = null,
    val lastVisit: String? = null,
    val mine: Boolean = false,
)
