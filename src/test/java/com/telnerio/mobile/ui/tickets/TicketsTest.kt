/*
 * Checks tickets from the More tab. A new ticket first searches the FAQ, where marking an answer
 * as solved closes the form without filing. A later one is filed with category, priority and an
 * attached file. A closed ticket is then rated, reopened, answered with a file and withdrawn.
 * `attach` fakes the system file picker through Robolectric, and `sawMessage` waits out each
 * snackbar before the next tap.
 */
package com.telnerio.mobile.ui.tickets

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.MainActivity
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.testing.AppTestBase
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h900dp")
class TicketsTest : AppTestBase() {
    /**
     * Kept from `launch()` so `attach` can return a picker result to the running activity.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun openTickets() {
        signIn("sara")
        scenario = launch()
        tap(str(R.string.tab_more))
        tap(str(R.string.more_tickets))
        waitForText("TK-1000")
    }

    /** Clicks the button (not the title) showing [text], scrolled into view. */
    /** Picks a content URI holding [content] through the system picker that "Attach files" opens. */
    private fun attach(name: String, content: String) {
        // The content resolver is given this stream, so reading the URI yields the given text.
        val uri = Uri.parse("content://com.example.docs/$name")
        shadowOf(app.contentResolver).registerInputStream(uri, content.byteInputStream())
        tap(str(R.string.ticket_attach))
        scenario.onActivity {
            val shadow = shadowOf(it)
            // The picker never runs; the captured intent is answered as if a file with this URI
            // had been chosen.
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        // The chosen file is listed by its full URI until the ticket is sent.
        waitForText(uri.toString())
    }

    /** Waits for the snackbar [message] and for it to go, as it covers the buttons at the bottom. */
    private fun sawMessage(message: Int) {
        waitForText(str(message))
        // Waits until no node with the message text remains, so the snackbar no longer covers the
        // buttons.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(str(message)).fetchSemanticsNodes().isEmpty() }
    }

    private fun ticket(id: String) = (runBlocking { AppGraph.repository.ticket(id) } as ApiResult.Success).data

    @Test
    fun newTicketSearchesTheFaqIsSolvedByOneOrIsSentWithAFile() {
        openTickets()
        compose.onNodeWithContentDescription(str(R.string.ticket_new)).performClick()
        waitForText("When is the salary paid?")
        compose.onNodeWithText(str(R.string.ticket_subject)).performTextInput("password")
        // Typing "password" filters the FAQ, so the salary question drops out. `idleUntil` moves
        // the main looper so the filtering can run.
        idleUntil { compose.onAllNodesWithText("When is the salary paid?").fetchSemanticsNodes().isEmpty() }
        tap("How do I change my password?")
        tap(str(R.string.ticket_faq_solved))
        waitForText("TK-1000")
        val faq = runBlocking { AppGraph.repository.ticketFaq("", null) } as ApiResult.Success
        // After the vote, an unfiltered FAQ query returns faq5 first.
        assertEquals("faq5", faq.data.first().id)

        compose.onNodeWithContentDescription(str(R.string.ticket_new)).performClick()
        tap(str(R.string.ticket_category))
        tap("IT access")
        tap(str(R.string.ticket_priority))
        tap("High")
        compose.onNodeWithText(str(R.string.ticket_subject)).performTextInput("VPN access")
        compose.onNodeWithText(str(R.string.ticket_description)).performTextInput("The VPN refuses my account.")
        attach("vpn-log.txt", "error 809")
        tap(str(R.string.form_submit))
        waitForText("TK-1001")
        // Matched exactly, so the sent file's name is not confused with the longer URI text shown
        // earlier.
        waitForExact("vpn-log.txt")
        // The newest ticket is first in the list.
        val id = (runBlocking { AppGraph.repository.tickets() } as ApiResult.Success).data.first().id!!
        val sent = ticket(id)
        assertEquals(listOf("IT access", "High", "VPN access"), listOf(sent.category, sent.priority, sent.subject))
        // The attachment's server URL serves back the exact bytes that were attached.
        assertEquals("error 809", URL(sent.files.single().url).readText())
    }

    @Test
    fun ticketDetailRatesReopensRepliesWithAFileAndWithdraws() {
        openTickets()
        tap("TK-1000")
        waitForText("Certificate re-issued")
        // The star control is found by its content description, here the one for 4 stars.
        compose.onNodeWithContentDescription(str(R.string.ticket_stars, 4)).performScrollTo().performClick()
        tap(str(R.string.ticket_rate))
        sawMessage(R.string.ticket_rated)
        waitForText("★★★★")
        // Rating does not reopen the ticket.
        assertEquals("Closed", ticket("tk1").status)

        compose.onNodeWithText(str(R.string.ticket_reopen_reason)).performScrollTo().performTextInput("Wrong branch on it")
        tap(str(R.string.ticket_reopen))
        sawMessage(R.string.ticket_reopened)
        waitForExact("Open")

        // The reply box is the node that takes text input at this point; `onNode` fails if more
        // than one matches.
        compose.onNode(hasSetTextAction()).performScrollTo().performTextInput("Please send it again")
        attach("letter.pdf", "%PDF")
        tap(str(R.string.ticket_send))
        sawMessage(R.string.ticket_reply_sent)
        waitForExact("letter.pdf")

        tap(str(R.string.ticket_withdraw))
        sawMessage(R.string.ticket_withdrawn)
        waitForExact("Withdrawn")
        compose.onAllNodesWithText(str(R.string.ticket_withdraw)).assertCountEquals(0)
        val t = ticket("tk1")
        // The thread holds the agent's answer, the reopen reason and the employee's reply, in that
        // order.
        assertEquals(listOf("Agent", "Reopen", "Employee"), t.messages.map { it.kind })
        assertEquals("Please send it again", t.messages.last().body)
    }
}
