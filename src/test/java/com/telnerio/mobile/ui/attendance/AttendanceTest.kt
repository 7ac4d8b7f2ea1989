/*
 * Exercises attendance punching and month paging, both through the UI and through an
 * `AttendanceViewModel` built directly on `AppGraph.repository`. UI tests sign in, launch and open
 * the Attendance tab. The ViewModel tests read its `punch`, `days` and `month` state flows and use
 * `idleUntil` to run its coroutines. Location comes from `setLocation` before each punch, and
 * switching `AppGraph.session.serverUrl` forces network failures.
 */
package com.telnerio.mobile.ui.attendance

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.testing.AppTestBase
import com.telnerio.mobile.ui.components.Fmt
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h900dp")
class AttendanceTest : AppTestBase() {
    /**
     * Read once, so every assertion in a test compares against the same month.
     */
    private val thisMonth = YearMonth.now()

    /**
     * Builds the header text: the full month name in the default locale, a space, then the year.
     */
    private fun label(m: YearMonth) = "${m.month.getDisplayName(TextStyle.FULL, Locale.getDefault())} ${m.year}"

    private fun openAttendance(user: String) {
        signIn(user)
        launch()
        tap(str(R.string.tab_attendance))
    }

    private fun next() = compose.onNodeWithContentDescription(str(R.string.next))

    @Test
    fun punchesOnlyWithinTheBranchRadiusThenChecksOutWhileAnywhereModePunchesFarAway() {
        openAttendance("sara")
        waitForText(str(R.string.punch_mode_branch, "Riyadh Head Office", "200"))
        // This point is about 0.0099° of latitude (roughly 1.1 km) away from the one used next, so
        // the first punch falls outside the 200 m radius and is refused with the distance shown.
        setLocation(24.7236, 46.6753)
        tap(str(R.string.action_check_in))
        waitForText("You are 1112 m from Riyadh Head Office; punching is allowed within 200 m")
        setLocation(24.7137, 46.6754)
        tap(str(R.string.action_check_in))
        waitForText("Checked in at")
        tap(str(R.string.action_check_out))
        waitForText("Checked out at")
        // After a check-in and a check-out on the same day, the punch button stays on screen but
        // cannot be pressed.
        compose.onNode(hasText(str(R.string.punch_button)) and hasClickAction()).assertIsNotEnabled()

        signIn("manager")
        // Built off-screen so its state can be read directly. It loads the signed-in manager's
        // punch settings, which use Anywhere mode.
        val vm = AttendanceViewModel(AppGraph.repository)
        idleUntil { vm.punch.value.data != null }
        assertEquals("Anywhere", vm.punch.value.data?.mode)
        setLocation(24.7236, 46.6753)
        // The same far point that was refused above is accepted here; `nextAction` turning to
        // CheckOut proves the check-in went through.
        vm.punch(app)
        idleUntil { vm.punch.value.data?.nextAction == "CheckOut" }
    }

    @Test
    fun pagesMonthsBackButNeverPastTheCurrentMonth() {
        openAttendance("sara")
        val previous = thisMonth.minusMonths(1)
        waitForText(label(thisMonth))
        // Next is disabled while the current month is shown, so paging can never go into the
        // future.
        next().assertIsNotEnabled()
        compose.onNodeWithContentDescription(str(R.string.previous)).performClick()
        waitForText(label(previous))
        // The previous month's first day appears as a row, showing its days were loaded and not
        // only its header.
        waitForText(Fmt.date(previous.atDay(1).toString()))
        next().performClick()
        waitForText(label(thisMonth))
        next().assertIsNotEnabled()
    }

    @Test
    fun aPunchReloadsTodayAndAFailedLoadKeepsOnlyRowsOfItsOwnMonth() {
        signIn("sara")
        val vm = AttendanceViewModel(AppGraph.repository)
        idleUntil { vm.days.value.data != null }
        // The current month lists days only up to today, e.g. 17 rows on the 17th.
        assertEquals(LocalDate.now().dayOfMonth, vm.days.value.data!!.size)
        assertFalse(vm.canGoNext())
        // At the current month `nextMonth` is a no-op, which the unchanged `month` value confirms.
        vm.nextMonth()
        assertEquals(thisMonth, vm.month.value)
        setLocation(24.7137, 46.6754)
        vm.punch(app)
        // A punch reloads the current month, and today's row, the last one, gains a check-in time.
        idleUntil { vm.days.value.data!!.last().checkIn != null }

        vm.previousMonth()
        idleUntil { vm.days.value.data != null }
        val rows = vm.days.value.data!!
        // A past month lists every day, e.g. 30 rows for a 30-day month.
        assertEquals(thisMonth.minusMonths(1).lengthOfMonth(), rows.size)
        assertTrue(vm.canGoNext())

        // Nothing answers at this address, so later loads fail with the network error checked
        // below.
        AppGraph.session.serverUrl = "http://127.0.0.1:9"
        vm.loadDays()
        idleUntil { !vm.days.value.loading }
        // A failed reload of the same month keeps the rows already shown and adds an error beside
        // them.
        assertEquals(rows, vm.days.value.data)
        assertNotNull(vm.days.value.error)
        vm.nextMonth()
        idleUntil { !vm.days.value.loading }
        // After moving to another month, the failed load shows no rows at all, rather than the
        // previous month's rows under the new month.
        assertNull(vm.days.value.data)
        assertEquals(UiText.Res(R.string.error_network), vm.days.value.error)
    }
}
