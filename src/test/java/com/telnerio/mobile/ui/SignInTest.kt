/*
 * Drives the sign-in screen without signing in first, so the app opens on it. Valid credentials
 * reach home with the user's name and a logged-in session. Failures show the required-fields,
 * backend and network errors, and a profile that must change its password lands on the forced
 * change.
 */
package com.telnerio.mobile.ui

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.stubs.PASSWORD
import com.telnerio.mobile.testing.AppTestBase
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SignInTest : AppTestBase() {
    private fun typeAndSignIn(user: String, password: String) {
        // performTextInput appends, so the fields must start empty.
        compose.onNodeWithText(str(R.string.login_user_name)).performTextInput(user)
        compose.onNodeWithText(str(R.string.login_password)).performTextInput(password)
        tap(str(R.string.login_sign_in))
    }

    @Test
    fun signsInWithTheServerTypedAndOpensHome() {
        launch()
        typeAndSignIn("sara", PASSWORD)
        waitForText("Sara Al-Harbi")
        assertTrue(AppGraph.session.isLoggedIn)
    }

    @Test
    fun showsWhySignInFailed() {
        launch()
        tap(str(R.string.login_sign_in))
        waitForText(str(R.string.error_required_fields))
        typeAndSignIn("sara", "wrong")
        waitForText("Invalid user name or password")
        // The server field shows the base URL set by the base class; a loopback address where the
        // connection fails yields the network error.
        compose.onNodeWithText(server.baseUrl).performTextReplacement("http://127.0.0.1:9")
        tap(str(R.string.login_sign_in))
        waitForText(str(R.string.error_network))
        assertFalse(AppGraph.session.isLoggedIn)
    }

    @Test
    fun aProfileThatMustChangeItsPasswordGoesToTheForcedChange() {
        launch()
        typeAndSignIn("newhire", PASSWORD)
        waitForText(str(R.string.password_change_required))
    }
}
