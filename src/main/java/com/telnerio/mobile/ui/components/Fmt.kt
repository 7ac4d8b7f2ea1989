package com.telnerio.mobile.ui.components

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Formats the server's ISO dates ("2025-03-04", "2025-03-04T08:05:00") and numbers for display in
 * the current locale. A null shows as nothing, and a value that doesn't parse is shown as it came.
 */
object Fmt {
    fun date(value: String?): String {
        if (value.isNullOrBlank()) return ""
        return runCatching {
            LocalDate.parse(value.take(10)).format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.getDefault()))
        }.getOrDefault(value)
    }

    /** "08:05" from "08:05:33" or from a date-time. */
    fun time(value: String?): String = value?.substringAfter('T')?.take(5).orEmpty()

    fun timestamp(value: String?): String {
        if (value.isNullOrBlank()) return ""
        return if ('T' in value) date(value) + " " + time(value) else date(value)
    }

    /** Whole numbers without decimals, others with up to two. */
    fun number(value: Number?): String {
        if (value == null) return ""
        val d = value.toDouble()
        return if (d % 1.0 == 0.0) String.format(Locale.getDefault(), "%d", d.toLong())
        else String.format(Locale.getDefault(), "%.2f", d).trimEnd('0')
    }

    fun money(value: Double?): String =
        if (value == null) "" else String.format(Locale.getDefault(), "%,.2f", value)

    /** Minutes as hours and minutes, e.g. 452 gives "7:32". */
    fun minutes(value: Int?): String =
        if (value == null) "" else String.format(Locale.getDefault(), "%d:%02d", value / 60, value % 60)
}
