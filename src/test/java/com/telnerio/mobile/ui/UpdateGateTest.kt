package com.telnerio.mobile.ui

import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.R
import com.telnerio.mobile.testing.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class UpdateGateTest : AppTestBase() {
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun offersANewerVersionThatCanBePutOff() {
        server.publishVersion(11, "1.9", notes = "Faster sign-in")
        launch()
        waitForText(str(R.string.update_title, "1.9"))
        waitForText("Faster sign-in")
        assertEquals(0, count(str(R.string.update_required)))
        tap(str(R.string.update_later))
        compose.waitUntil(5_000) { count(str(R.string.update_title, "1.9")) == 0 }
    }

    @Test
    fun aVersionBelowTheMinimumMustBeUpdated() {
        server.publishVersion(12, "2.0", minVersionCode = 11)
        launch()
        waitForText(str(R.string.update_required))
        assertEquals(0, count(str(R.string.update_later)))
        Espresso.pressBackUnconditionally()
        compose.waitForIdle()
        assertEquals(1, count(str(R.string.update_title, "2.0")))
    }
}
