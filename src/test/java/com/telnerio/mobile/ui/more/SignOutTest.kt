/*
 * Checks both ways a session ends: signing out from the More tab, and starting the app with tokens
 * whose refresh the server refuses. Each ends on the sign-in screen, with `AppGraph.session` no
 * longer logged in.
 */
package com.telnerio.mobile.ui.more

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.testing.AppTestBase
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SignOutTest : AppTestBase() {
    @Test
    fun signsOutFromTheMoreTab() {
        signIn("sara")
        launch()
        tap(str(R.string.tab_more))
        waitForText(str(R.string.more_sign_out))
        // The sign-out entry may sit below the visible part of the list, so it is scrolled into
        // view first.
        compose.onNodeWithText(str(R.string.more_sign_out)).performScrollTo().performClick()
        waitForText(str(R.string.login_sign_in))
        assertFalse(AppGraph.session.isLoggedIn)
    }

    @Test
    fun aSessionWhoseRefreshIsRefusedReturnsToSignIn() {
        // Stored before launch, so the app starts as if signed in; the refused refresh must send
        // it back to sign-in and clear the session.
        AppGraph.session.saveTokens("expired", "revoked")
        launch()
        waitForText(str(R.string.login_sign_in))
        assertFalse(AppGraph.session.isLoggedIn)
    }
}
