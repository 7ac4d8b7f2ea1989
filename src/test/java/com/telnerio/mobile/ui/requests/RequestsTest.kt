/*
 * Checks the requests screen from More. One user cancels their only pending request, and another
 * files one request of each kind through the kind chooser. The server's statuses are read back
 * through the repository to confirm what was stored.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.testing.AppTestBase
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h900dp")
class RequestsTest : AppTestBase() {
    private fun openRequests(user: String) {
        signIn(user)
        launch()
        tap(str(R.string.tab_more))
        tap(str(R.string.requests_title))
    }

    /**
     * Lists the status of each of the signed-in user's requests as the server holds them.
     */
    private fun statuses() = (runBlocking { AppGraph.repository.requests() } as ApiResult.Success).data.map { it.status }

    @Test
    fun listsRequestsAndCancelsAPendingOne() {
        openRequests("omar")
        waitForText("3000 in 3 installments")
        waitForText("Car repair")
        // This user has one pending request, so a single cancel button exists.
        tap(str(R.string.action_cancel_apply))
        waitForText(str(R.string.request_cancelled))
        waitForText("Cancelled")
        compose.onAllNodesWithText(str(R.string.action_cancel_apply)).assertCountEquals(0)
        // The cancelled request now has status 3, and no cancel button is left.
        assertEquals(listOf(3), statuses())
    }

    @Test
    fun filesARequestOfEachKindWithItsOwnFields() {
        openRequests("sara")
        val today = LocalDate.now()
        // Opens a kind from the chooser by its icon and title, fills its own fields, submits, then
        // waits for the new row's summary, which starts with the same icon.
        fun file(kind: RequestKind, shown: String, fill: () -> Unit) {
            tap("${kind.icon} ${str(kind.titleRes)}")
            waitForText(str(R.string.form_submit))
            fill()
            tap(str(R.string.form_submit))
            waitForText("${kind.icon} $shown")
        }
        // A permission is shown as its kind, today's date and the minutes entered.
        file(RequestKind.Permission, "Early leave · $today · 45 min") {
            tap(str(R.string.request_permission_kind))
            tap(str(R.string.request_kind_early))
            type(R.string.request_minutes, "")
            type(R.string.request_minutes, "45")
        }
        // A mission defaults to today for both dates, so its row shows today – today.
        file(RequestKind.Mission, "Jeddah branch · $today – $today") { type(R.string.request_place, "Jeddah branch") }
        file(RequestKind.Advance, "1500 in 4 installments") {
            type(R.string.request_amount, "1500")
            type(R.string.request_installments, "4")
        }
        file(RequestKind.Letter, "Experience certificate") {
            tap(str(R.string.request_letter_kind))
            tap(str(R.string.request_letter_experience))
        }
        // A resignation's last working day defaults to one month from today.
        file(RequestKind.Resignation, "Last working day ${today.plusMonths(1)}") {
            compose.onNodeWithText(str(R.string.form_reason)).performTextInput("Moving abroad")
        }
        waitForText("Moving abroad")
        // The five just-filed requests come first with status 0, followed by the user's two
        // earlier requests with statuses 2 and 1.
        assertEquals(listOf(0, 0, 0, 0, 0, 2, 1), statuses())
    }
}
