package com.telnerio.mobile

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.telnerio.mobile.push.PushRouter
import com.telnerio.mobile.ui.AppNavHost
import com.telnerio.mobile.ui.theme.HrTheme

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Capture the current language so it is sent as X-Lang. When it can't be
        // read, [AppGraph.xLang] falls back to the app/system locale and coerces
        // non-English to "ar".
        val tagLang = runCatching { resources.configuration.locales[0]?.language }.getOrNull()
        // A null here defers entirely to the fallbacks in xLang.
        AppGraph.uiLanguage = tagLang

        // Skipped when restoring after recreation, so the same launch intent is not routed a
        // second time.
        if (savedInstanceState == null) {
            PushRouter.onIntent(intent)
        }
        setContent {
            HrTheme {
                AppNavHost()
            }
        }
    }

    /**
     * Intents delivered to an already running instance arrive here, not in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        PushRouter.onIntent(intent)
    }
}
