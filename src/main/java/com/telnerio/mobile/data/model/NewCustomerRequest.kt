/*
 * Carries a new customer's details; only name is required and classification defaults to null.
 */
package com.telnerio.mobile.data.model

data class NewCustomerRequest(
    val name: String,
    val customerTypeId: String?,
    val area: String?,
    val address: String?,
    val phone: String?,
    val contactPerson: String?,
    val contactTitle: String?,
    val classification: String? = null,
)
