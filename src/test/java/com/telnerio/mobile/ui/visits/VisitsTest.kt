/*
 * Drives the visits screens under Robolectric through the AppTestBase helpers (signIn, launch,
 * tap, waitForText, type, setLocation, server). Each UI test signs in as sara, may seed data
 * through AppGraph.repository before launch, and opens Visits from the More tab. It then acts
 * through taps, text input and a faked device location, and checks both the texts shown and what
 * the test server recorded. One test skips the UI and runs VisitsViewModel against a
 * MockWebServer, to check that a slow, older customer search reply never replaces newer results.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.model.CheckOutRequest
import com.telnerio.mobile.data.model.PlanVisitRequest
import com.telnerio.mobile.data.model.VisitLocationRequest
import com.telnerio.mobile.testing.AppTestBase
import com.telnerio.mobile.ui.components.Fmt
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The h900dp qualifier gives Robolectric a 900dp-tall screen, so more list rows are laid out
 * without scrolling.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h900dp")
class VisitsTest : AppTestBase() {
    private val today = LocalDate.now()

    /**
     * before runs after signIn but ahead of launch, so repository changes made there are in place
     * when the visits screen first loads.
     */
    private fun openVisits(before: () -> Unit = {}) {
        signIn("sara")
        before()
        launch()
        tap(str(R.string.tab_more))
        tap(str(R.string.visits))
        waitForText(str(R.string.my_visits))
    }

    /**
     * Opens a picker by tapping its label text, then taps the option with the given text.
     */
    private fun choose(label: Int, option: String) {
        tap(str(label))
        tap(option)
    }

    /**
     * Polls for up to 10 seconds until no node shows the text, for example until a form field
     * vanishes because its sheet closed.
     */
    private fun waitUntilGone(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** Types into the customer search and lets its pause for typing pass until [gone] is filtered out. */
    private fun search(text: String, gone: String) {
        compose.onNodeWithText(str(R.string.search_customers)).performTextInput(text)
        // Waiting for the old entry to vanish rather than for the match to appear matters because
        // the match is usually already listed before filtering, so waiting for it would return at
        // once.
        idleUntil { compose.onAllNodesWithText(gone).fetchSemanticsNodes().isEmpty() }
    }

    /**
     * index counts clickable nodes with that label in semantics-tree order, which the tests treat
     * as list order; the node is scrolled into view first so the click reaches it.
     */
    private fun pressNth(text: Int, index: Int) =
        compose.onAllNodes(hasText(str(text)) and hasClickAction())[index].performScrollTo().performClick()

    @Test
    fun todayListsMissedPlannedAndRecentAndChecksInWithLocation() {
        openVisits()
        // vi2, planned two days ago and never started, is expected to show as a missed visit with
        // its planned date.
        waitForText(str(R.string.planned_for_value, Fmt.date(today.minusDays(2).toString())))
        waitForText("Gulf Wholesale")
        waitForText("✓ Order placed")
        // These are Al Noor Market's seeded coordinates, so the check-in message is expected to
        // read a distance of 0 m.
        setLocation(24.6950, 46.6850)
        // Missed visits come first, so the second check-in is today's planned visit at Al Noor Market.
        pressNth(R.string.call_in, 1)
        waitForText("Visit started, 0 m from the customer")
        waitForText(str(R.string.call_out))
        waitForText("In progress")
    }

    @Test
    fun cancelsAPlannedVisitWithAReasonAndStartsOneAtASearchedCustomer() {
        openVisits()
        tap(str(R.string.my_plan))
        waitForText("Shifa Pharmacy")
        tap(str(R.string.cancel_visit))
        compose.onNodeWithText(str(R.string.cancel_reason)).performTextInput("Shop closed for renovation")
        tap(str(R.string.confirm))
        waitForText(str(R.string.visit_cancelled))
        waitForText(str(R.string.no_planned_visits))
        // The second item of the recorded pair for vi4 is the cancel reason the server received.
        assertEquals("Shop closed for renovation", server.visitSent("vi4").second)

        tap(str(R.string.customers))
        waitForText("Al Noor Market")
        search("gulf", gone = "Al Noor Market")
        // Matches Gulf Wholesale's seeded coordinates, giving the expected "0 m from customer".
        setLocation(24.6600, 46.7300)
        tap(str(R.string.start_now))
        tap(str(R.string.today))
        waitForText(str(R.string.call_out))
        waitForText("0 m from customer")
    }

    @Test
    fun anEarlierCustomerSearchAnsweringLastLeavesTheNewerResults() {
        // Replies for the query "al" are held back for 1500 ms, while all others come at once, so
        // the older search finishes after the newer one.
        val mock = MockWebServer()
        mock.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val q = request.requestUrl?.queryParameter("q")
                // A request with no q parameter gets an empty list, and any search gets one
                // customer named after its query, so the shown name tells which reply won.
                return MockResponse().setBody(if (q == null) "[]" else """[{"name":"for $q"}]""")
                    .setBodyDelay(if (q == "al") 1500L else 0L, TimeUnit.MILLISECONDS)
            }
        }
        // Points the session at the mock server so the repository handed to the view model sends
        // its calls there.
        AppGraph.session.serverUrl = mock.url("/").toString()
        val vm = VisitsViewModel(AppGraph.repository)
        fun shownName() = vm.customers.value.data?.singleOrNull()?.name
        vm.setQuery("al")
        idleUntil { mock.requestCount >= 4 }
        vm.setQuery("al noor")
        idleUntil { shownName() == "for al noor" }
        // Idles for 2 seconds, longer than the 1500 ms delay, so the late "al" reply has time to
        // arrive before the assertion.
        val end = System.currentTimeMillis() + 2_000
        idleUntil { System.currentTimeMillis() > end }
        assertEquals("for al noor", shownName())
        mock.shutdown()
    }

    @Test
    fun plansAVisitAndEditsOnePlannedWeeksAhead() {
        // Forty days ahead puts this plan after vi4 (three days ahead) and after the plan saved
        // below for tomorrow.
        val later = today.plusDays(40).toString()
        openVisits { runBlocking { AppGraph.repository.planVisit(PlanVisitRequest("cu2", later, "vp1", "Renew contract")) } }
        tap(str(R.string.my_plan))
        tap(str(R.string.plan_visit))
        search("desert", gone = "Al Noor Market")
        tap("Desert Rose Trading")
        choose(R.string.visit_purpose, "Product demo")
        compose.onNodeWithText(str(R.string.visit_notes)).performTextInput("Bring samples")
        tap(str(R.string.visit_save))
        waitForText("Product demo — Bring samples")
        // No date is picked in the form, yet the new plan is expected to be listed under
        // tomorrow's date.
        waitForText(Fmt.date(today.plusDays(1).toString()))

        // Plans are listed by date: tomorrow, in three days, in forty.
        pressNth(R.string.edit, 2)
        waitForText(str(R.string.visit_edit))
        // The edit form must open filled with the seeded plan's notes and customer before the
        // purpose and notes are changed.
        waitForExact("Renew contract")
        waitForExact("Gulf Wholesale")
        choose(R.string.visit_purpose, "Collection")
        type(R.string.visit_notes, "Renew the yearly contract")
        tap(str(R.string.visit_save))
        waitForText("Collection — Renew the yearly contract")
        // Reads the forty-day plan back through the repository: the customer stays cu2 and the
        // purpose becomes vp2, the id of Collection.
        val visits = (runBlocking { AppGraph.repository.visits(later, later) } as ApiResult.Success).data
        assertEquals(listOf("cu2" to "vp2"), visits.map { it.customerId to it.purposeId })
    }

    @Test
    fun checksOutWithOutcomeDetailsAndLocation() {
        // Checking in vi1 before launch makes the screen open with that visit in progress, so the
        // check-out button is shown.
        openVisits { runBlocking { AppGraph.repository.checkIn("vi1", VisitLocationRequest(24.6950, 46.6850, 5.0, false)) } }
        tap(str(R.string.call_out))
        choose(R.string.visit_outcome, "Follow-up needed")
        type(R.string.visit_contact_met, "Fahad")
        type(R.string.visit_notes, "Wants a discount")
        type(R.string.visit_expected_value, "12000")
        setLocation(24.6951, 46.6851)
        tap(str(R.string.visit_save))
        waitForText("✓ Follow-up needed")
        // Expected body: outcome vo2 for "Follow-up needed", the typed contact and notes, 12000
        // parsed as 12000.0, nulls for fields left empty, and the last faked location.
        assertEquals(
            CheckOutRequest("vo2", "Fahad", null, "Wants a discount", null, null, 12000.0, 24.6951, 46.6851),
            server.visitSent("vi1").first,
        )
    }

    @Test
    fun addsACustomerWithItsName() {
        openVisits()
        tap(str(R.string.visit_new_customer))
        tap(str(R.string.new_customer))
        waitForText(str(R.string.visit_customer_name))
        // Saving with the name empty must show the required-name error and keep the form open.
        tap(str(R.string.visit_save))
        waitForText(str(R.string.customer_name_required))
        type(R.string.visit_customer_name, "Oasis Cafe")
        choose(R.string.visit_customer_type, "Retail")
        type(R.string.visit_area, "Al Olaya")
        type(R.string.visit_phone, "+966 11 400 2000")
        tap(str(R.string.visit_save))
        // The name field disappearing is what shows that the form closed after a successful save.
        waitUntilGone(str(R.string.visit_customer_name))
        waitForText("Oasis Cafe")
        val c = (runBlocking { AppGraph.repository.customers("oasis") } as ApiResult.Success).data.single()
        assertEquals(listOf("Retail", "Al Olaya", "+966 11 400 2000"), listOf(c.typeName, c.area, c.phone))
        // A customer added this way is expected to belong to the signed-in user.
        assertTrue(c.mine)
    }
}
