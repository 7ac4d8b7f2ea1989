/*
 * Covers the leaves tab and the new-leave form. UI tests open the tab as one employee, cancel a
 * pending request and file a planned leave. The repository is then queried to check what the
 * server stored. The form test drives `NewLeaveViewModel` directly: it collects its `messages`
 * flow and reads `form` and `preview`. This shows how date order, the substitute requirement and
 * the server's balance verdict interact.
 */
package com.telnerio.mobile.ui.leaves

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.testing.AppTestBase
import com.telnerio.mobile.ui.components.Fmt
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h900dp")
class LeavesTest : AppTestBase() {
    /**
     * Dates are relative to today, so the seeded plans and the assertions move with the calendar.
     */
    private fun day(offset: Long): LocalDate = LocalDate.now().plusDays(offset)

    private fun openLeaves() {
        signIn("sara")
        launch()
        tap(str(R.string.tab_leaves))
    }

    /**
     * `performScrollToNode` throws until a scrollable container holds a matching item;
     * `runCatching` turns each attempt into a boolean that `waitUntil` retries for up to 10 s.
     * Matching is by substring, so partial labels work.
     */
    private fun scrollTo(text: String) = compose.waitUntil(10_000) {
        runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = true)) }.isSuccess
    }

    /**
     * Reads the requests straight from the repository. The cast fails the test if the call did not
     * succeed.
     */
    private fun myLeaves() = (runBlocking { AppGraph.repository.leaveRequests() } as ApiResult.Success).data

    @Test
    fun showsBalancesPlansSubstitutionsAndRequestsAndCancelsAPendingOne() {
        openLeaves()
        waitForText("Annual leave")
        waitForText(" of 21 days left")
        waitForText(" of 5 days left")
        waitForText(str(R.string.planned_request_status, "Pending"))
        scrollTo("Emergency leave · ")
        scrollTo(str(R.string.cancel_request))
        // The card's cancel button and the dialog's confirm button share one label, so the first
        // click uses the card button and the second is restricted to a node inside the dialog.
        compose.onNode(hasText(str(R.string.cancel_request)) and hasClickAction()).performClick()
        compose.onNode(hasText(str(R.string.cancel_request)) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        waitForText(str(R.string.request_cancelled))
        scrollTo("Cancelled")
        // The server now holds request lv2 with status 3, the cancelled state shown as "Cancelled"
        // on screen.
        assertEquals(3, myLeaves().first { it.id == "lv2" }.status)
    }

    @Test
    fun requestsAPlannedLeaveWithItsDatesAndSubstituteAfterAPreview() {
        openLeaves()
        val start = day(100)
        // The planned leave runs from day 100 to day 106, 7 days inclusive, so the preview should
        // show the first balance's remaining days minus 7.
        val left = (runBlocking { AppGraph.repository.leaveBalances(start.year) } as ApiResult.Success).data[0].remaining - 7
        scrollTo(str(R.string.planned_request))
        tap(str(R.string.planned_request))
        // Opening the planned request pre-fills its start date, end date and substitute.
        waitForText(Fmt.date(start.toString()))
        waitForText(Fmt.date(day(106).toString()))
        waitForText("Omar Haddad")
        // The preview waits out a debounce on the main looper's clock, which only idling moves on.
        idleUntil { compose.onAllNodesWithText(str(R.string.days_value, "7")).fetchSemanticsNodes().isNotEmpty() }
        waitForText(str(R.string.remaining_balance_value, Fmt.number(left)))
        // The preview confirms the request matches the employee's leave plan.
        waitForText("Matches your annual leave plan")
        compose.onNodeWithText(str(R.string.form_reason)).performTextInput("Family visit")
        tap(str(R.string.form_submit))
        scrollTo(str(R.string.reason_value, "Family visit"))
        val filed = myLeaves().first { it.reason == "Family visit" }
        // The filed request keeps the plan's dates and substitute exactly as pre-filled.
        assertEquals(listOf(start.toString(), day(106).toString(), "Omar Haddad"), listOf(filed.startDate, filed.endDate, filed.substituteName))
    }

    @Test
    fun formKeepsDatesInOrderNeedsASubstituteAndShowsTheServersVerdict() {
        signIn("sara")
        val vm = NewLeaveViewModel(AppGraph.repository)
        val messages = mutableListOf<UiText>()
        // An unconfined collector appends each message synchronously as it is emitted, so the list
        // can be checked right after each call.
        CoroutineScope(Dispatchers.Unconfined).launch { vm.messages.collect { messages += it } }
        idleUntil { vm.types.value.data != null }
        // The form starts on the annual type once the types have loaded.
        assertEquals("annual", vm.form.value.typeId)
        vm.submit("")
        vm.setType("emergency")
        vm.setStart(day(10))
        // Setting a start after the current end moves the end to the same day, so the range is
        // never reversed.
        assertEquals(day(10), vm.form.value.end)
        vm.submit("")
        // The first submit, with the form empty, reports missing fields; the second, with type and
        // dates set, still lacks a substitute.
        assertEquals(listOf(UiText.Res(R.string.error_required_fields), UiText.Res(R.string.substitute_required)), messages)
        vm.setEnd(day(5))
        // Setting an end before the start pulls the start back to it.
        assertEquals(day(5), vm.form.value.start)
        vm.setEnd(day(10))
        vm.setSubstitute("e3")
        // Day 5 to day 10 inclusive is 6 days.
        idleUntil { vm.preview.value?.days == 6.0 }
        val warning = vm.preview.value!!.warning!!
        assertTrue(warning.startsWith("Not enough balance"))
        vm.submit("")
        idleUntil { messages.size == 3 }
        // Submitting while the preview warns passes the server's warning text through unchanged as
        // a plain message.
        assertEquals(UiText.Plain(warning), messages[2])
        vm.setStart(day(6))
        // Day 6 to day 10 is 5 days, and this shorter range brings no balance warning.
        idleUntil { vm.preview.value?.days == 5.0 }
        assertNull(vm.preview.value!!.warning)
        vm.submit("")
        idleUntil { vm.submitted.value }

        // A form opened from a plan takes the given start timestamp, and its end defaults to the
        // same day.
        val planned = NewLeaveViewModel(AppGraph.repository, "${day(44)}T00:00:00", "", "")
        assertEquals(day(44), planned.form.value.end)
        planned.setEnd(day(47))
        // The substitute is filled in for this planned form; the 4-day range overlaps 2 other
        // requests and does not match the plan.
        idleUntil { planned.form.value.substituteId == "e3" && planned.preview.value?.conflicts?.size == 2 }
        assertFalse(planned.preview.value!!.plan!!.matches)
        planned.setStart(day(45))
        // Moving the start one day later brings the range in line with the plan.
        idleUntil { planned.preview.value?.plan?.matches == true }
    }
}
