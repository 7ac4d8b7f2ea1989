/*
 * Holds one user's profile and account flags as plain values; text fields default to null and the
 * three flags default to false.
 */
package com.telnerio.mobile.data.model

/**
 * mobileAttendance is an optional string, not a flag like fieldVisits.
 */
data class Me(
    val userName: String? = null,
    val fullName: String? = null,
    val employeeId: String? = null,
    val employeeNumber: String? = null,
    val jobTitle: String? = null,
    val departmentName: String? = null,
    val branchName: String? = null,
    val companyName: String? = null,
    val isManager: Boolean = false,
    val mustChangePassword: Boolean = false,
    val mobileAttendance: String? = null,
    val hireDate: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val managerName: String? = null,
    val fieldVisits: Boolean = false
)
