/*
 * Checks the update prompt that appears at launch once the server publishes a newer version. Each
 * test publishes the version before `launch()`, so the app's first check finds it. An optional
 * update offers Later and a download link, and Later dismisses it. A version whose minimum code is
 * above the installed build hides Later, and the prompt is still there after returning from the
 * browser.
 */
package com.telnerio.mobile.ui

import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.R
import com.telnerio.mobile.testing.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class UpdateGateTest : AppTestBase() {
    /**
     * Counts matching semantics nodes without asserting, so a count of 0 can prove that a node is
     * absent.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    /** Taps Update and checks that Android is asked to view [url]. */
    private fun updateOpens(url: String) {
        tap(str(R.string.update_now))
        // Robolectric records started activities instead of running them, and
        // `nextStartedActivity` pops the next one, which is the intent the Update tap fired.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(url, started.dataString)
    }

    @Test
    fun offersANewerVersionThatCanBePutOff() {
        server.publishVersion(11, "1.9", notes = "Faster sign-in")
        launch()
        waitForText(str(R.string.update_title, "1.9"))
        waitForText("Faster sign-in")
        assertEquals(0, count(str(R.string.update_required)))
        // With no page URL published, Update points at the download path built from the version
        // name.
        updateOpens("${server.baseUrl}/downloads/app-1.9.apk")
        tap(str(R.string.update_later))
        compose.waitUntil(5_000) { count(str(R.string.update_title, "1.9")) == 0 }
    }

    @Test
    fun aVersionBelowTheMinimumMustBeUpdated() {
        server.publishVersion(12, "2.0", minVersionCode = 11, pageUrl = "${server.baseUrl}/releases/2.0")
        launch()
        waitForText(str(R.string.update_required))
        // A required update must not offer Later.
        assertEquals(0, count(str(R.string.update_later)))
        updateOpens("${server.baseUrl}/releases/2.0")
        // Leaving the app this way must not fail the test even if it closes the activity; the
        // title count of 1 then shows the prompt survived.
        Espresso.pressBackUnconditionally()
        compose.waitForIdle()
        assertEquals(1, count(str(R.string.update_title, "2.0")))
    }
}
