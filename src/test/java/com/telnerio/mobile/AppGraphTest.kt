/*
 * Checks that AppGraph.xLang gives "en" only for English and "ar" for anything else. It takes the
 * set uiLanguage first, then the app locales, then the system default.
 */
package com.telnerio.mobile

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppGraphTest {
    /**
     * Captured when the test object is built, so restore can put the system locale back.
     */
    private val systemLocale = Locale.getDefault()

    @After
    fun restore() {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        AppGraph.uiLanguage = null
        Locale.setDefault(systemLocale)
    }

    @Test
    fun xLangIsEnOnlyForEnglishAndFallsBackToAppThenSystemLocale() {
        // "EN" shows the match ignores case; "fr" shows every other language maps to "ar".
        for ((ui, header) in listOf("en" to "en", "EN" to "en", "ar" to "ar", "fr" to "ar")) {
            AppGraph.uiLanguage = ui
            assertEquals(ui, header, AppGraph.xLang())
        }
        // The app locales are kept per activity delegate, so one must be running.
        ActivityScenario.launch(MainActivity::class.java).use {
            AppGraph.uiLanguage = null
            Locale.setDefault(Locale.ENGLISH)
            assertEquals("en", AppGraph.xLang())
            Locale.setDefault(Locale.FRENCH)
            assertEquals("ar", AppGraph.xLang())
            // The app locale is English while the system default stays French, and the result is
            // still "en", so app locales come before the system default.
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"))
            AppGraph.uiLanguage = null
            assertEquals("en", AppGraph.xLang())
        }
    }
}
