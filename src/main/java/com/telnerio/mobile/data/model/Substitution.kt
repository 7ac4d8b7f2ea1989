/*
 * Immutable value for one leave period, with its dates held as plain strings.
 */
package com.telnerio.mobile.data.model

data class Substitution(
    val employeeName: String? = null,
    val leaveTypeName: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val statusText: String? = null
)
