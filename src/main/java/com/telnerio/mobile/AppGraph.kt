package com.telnerio.mobile

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.telnerio.mobile.data.ApiClient
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.SessionStore
import java.util.Locale

/**
 * Tiny manual DI container. Init once from [HrApp].
 * Dependencies flow outward: Repository -> ApiClient -> SessionStore.
 */
object AppGraph {
    lateinit var session: SessionStore
        private set
    lateinit var apiClient: ApiClient
        private set
    lateinit var repository: Repository
        private set

    /** Current UI language; [xLang] derives the X-Lang header value from it. */
    @Volatile
    var uiLanguage: String? = null

    /**
     * Must run before anything reads the three properties, or lateinit throws. The order matters:
     * ApiClient needs session, and Repository needs both.
     */
    fun init(context: Context) {
        session = SessionStore(context)
        apiClient = ApiClient(session) { xLang() }
        repository = Repository(apiClient, session)
    }

    /** Returns "en" for English and coerces anything else to "ar". */
    fun xLang(): String {
        // Fallbacks in order: the value set by the activity, then the app locales (failures are
        // swallowed by runCatching), then the system default.
        val lang = uiLanguage
            ?: runCatching {
                val list = AppCompatDelegate.getApplicationLocales()
                if (!list.isEmpty) list[0]?.language else null
            }.getOrNull()
            ?: Locale.getDefault().language
        // For example, "EN" gives "en" and "fr" gives "ar".
        return if (lang.equals("en", ignoreCase = true)) "en" else "ar"
    }
}
