package com.telnerio.mobile.ui.requests

import com.telnerio.mobile.R

/**
 * The request types the app can file, with the [apiName] sent to the backend.
 */
enum class RequestKind(val apiName: String, val icon: String, val titleRes: Int) {
    /**
     * apiName is the value exchanged with the backend; constants may be renamed, but apiName must
     * match it exactly.
     */
    Permission("Permission", "⏱", R.string.request_permission),
    Mission("Mission", "🚗", R.string.request_mission),
    Advance("Advance", "💵", R.string.request_advance),
    Letter("Letter", "📄", R.string.request_letter),
    Resignation("Resignation", "✋", R.string.request_resignation);

    /**
     * of returns null when no kind matches.
     */
    companion object {
        /** Resolve an API name back to a kind, ignoring case. */
        fun of(apiName: String): RequestKind? =
            entries.firstOrNull { it.apiName.equals(apiName, ignoreCase = true) }
    }
}
