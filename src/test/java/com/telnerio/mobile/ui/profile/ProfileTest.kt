/*
 * Checks the profile screen's employee info, reviews and trainings, then switches the app language
 * to Arabic and back. The review status text, which comes from the server, must follow each
 * switch. `backToEnglish` runs after each test to reset the locale, since both the app locale and
 * `AppGraph.uiLanguage` outlive a single test.
 */
package com.telnerio.mobile.ui.profile

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.os.LocaleListCompat
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.testing.AppTestBase
import java.time.LocalDate
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProfileTest : AppTestBase() {
    @After
    fun backToEnglish() {
        // An empty locale list returns the app to the system default language.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        AppGraph.uiLanguage = null
    }

    private fun switchTo(language: Int, reviewStatus: String) {
        compose.onNodeWithText(str(language)).performScrollTo().performClick()
        // Refreshing reloads the profile, so the server-provided status arrives in the newly
        // chosen language.
        compose.onNodeWithContentDescription(str(R.string.action_refresh)).performClick()
        waitForText(reviewStatus)
    }

    @Test
    fun showsInfoReviewsAndTrainingsAndSwitchesLanguage() {
        signIn("sara")
        launch()
        tap(str(R.string.tab_more))
        tap(str(R.string.profile_title))
        waitForText("EMP-014")
        waitForText("Khalid Al-Mansour")
        // The review title carries the current year.
        waitForText("Mid-year review ${LocalDate.now().year}")
        waitForText("Negotiation skills")
        // Waits for the Arabic review status text, which replaces the English "In progress".
        switchTo(R.string.language_arabic, "قيد التنفيذ")
        switchTo(R.string.language_english, "In progress")
    }
}
