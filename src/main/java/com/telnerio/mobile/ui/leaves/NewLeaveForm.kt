/*
 * Holds a new leave request's type, start and end dates, and substitute, each defaulting to null.
 */
package com.telnerio.mobile.ui.leaves

import java.time.LocalDate

data class NewLeaveForm(
    val typeId: String? = null,
    val start: LocalDate? = null,
    val end: LocalDate? = null,
    val substituteId: String? = null,
)
