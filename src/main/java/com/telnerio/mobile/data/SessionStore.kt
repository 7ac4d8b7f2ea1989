package com.telnerio.mobile.data

import android.content.Context
import com.telnerio.mobile.BuildConfig

/**
 * The server and the tokens, kept in the app's SharedPreferences so a restart keeps both the
 * session and the server the user typed.
 */
class SessionStore(context: Context) {
    private val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    var serverUrl: String
        get() = prefs.getString(KEY_SERVER, null) ?: BuildConfig.DEFAULT_SERVER
        set(value) = prefs.edit().putString(KEY_SERVER, value).apply()

    val accessToken: String? get() = prefs.getString(KEY_ACCESS, null)
    val refreshToken: String? get() = prefs.getString(KEY_REFRESH, null)

    val isLoggedIn: Boolean get() = !accessToken.isNullOrBlank()

    /** commit, not apply: the authenticator retries with these tokens right after saving them. */
    fun saveTokens(access: String, refresh: String?) {
        prefs.edit().putString(KEY_ACCESS, access).putString(KEY_REFRESH, refresh).commit()
    }

    fun clearTokens() {
        prefs.edit().remove(KEY_ACCESS).remove(KEY_REFRESH).commit()
    }

    companion object {
        private const val KEY_SERVER = "server_url"
        private const val KEY_ACCESS = "access_token"
        private const val KEY_REFRESH = "refresh_token"

        /**
         * Trimmed and without trailing slashes; the scheme the user typed is kept, and https is
         * added when there is none, e.g. " hr.example.com/ " gives "https://hr.example.com".
         */
        fun normalizeServer(url: String): String {
            val trimmed = url.trim().trimEnd('/')
            return if (trimmed.contains("://")) trimmed else "https://$trimmed"
        }
    }
}
