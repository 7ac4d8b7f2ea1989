/*
 * Checks that an account flagged for a forced password change is sent to the change form right
 * after sign-in. The test then changes the password again from the profile. `change` fills
 * current, new and confirm fields and submits. A final direct login confirms the server holds the
 * second password.
 */
package com.telnerio.mobile.ui.login

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.stubs.PASSWORD
import com.telnerio.mobile.testing.AppTestBase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ChangePasswordTest : AppTestBase() {
    private fun change(from: String, to: String) {
        // Waits for the confirm field, the last of the three, so all inputs exist before typing.
        waitForText(str(R.string.password_confirm))
        compose.onNodeWithText(str(R.string.password_current)).performTextInput(from)
        compose.onNodeWithText(str(R.string.password_new)).performTextInput(to)
        compose.onNodeWithText(str(R.string.password_confirm)).performTextInput(to)
        tap(str(R.string.change_password))
    }

    @Test
    fun changesTheForcedPasswordAfterSignInThenAgainFromTheProfile() {
        signIn("newhire")
        launch()
        waitForText(str(R.string.password_change_required))
        change(PASSWORD, "First#1")
        // After the forced change the app continues to home, greeting the new user.
        waitForText(str(R.string.home_greeting, "Lina Saleh"))
        tap(str(R.string.tab_more))
        tap(str(R.string.profile_title))
        tap(str(R.string.change_password))
        change("First#1", "Second#2")
        // Returning to the profile screen's language section shows the second change finished.
        waitForText(str(R.string.profile_language))
        assertTrue(runBlocking { AppGraph.repository.login("newhire", "Second#2") } is ApiResult.Success)
    }
}
