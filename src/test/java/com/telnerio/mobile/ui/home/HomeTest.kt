/*
 * Checks the home screen's cards and where each one leads. A manager sees the punch, leave, last
 * payslip, team approvals and visits cards; each tap must select the right tab or open a screen
 * that Back leaves. An employee without team, visits or mobile attendance gets none of those three
 * cards. The `home()` helper returns to the Home tab and waits for the greeting before the next
 * card is tapped.
 */
package com.telnerio.mobile.ui.home

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.R
import com.telnerio.mobile.testing.AppTestBase
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class HomeTest : AppTestBase() {
    private fun home() {
        tap(str(R.string.tab_home))
        // The greeting carries the manager's name, so its appearance shows the home screen has
        // loaded again.
        waitForText(str(R.string.home_greeting, "Khalid Al-Mansour"))
    }

    /**
     * Passes only if the tab labelled with that string is the selected one in the navigation bar.
     */
    private fun assertTabSelected(tab: Int) = compose.onNode(isSelected() and hasText(str(tab))).assertExists()

    private fun back() = compose.onNodeWithContentDescription(str(R.string.action_back)).performClick()

    @Test
    fun showsEachCardAndEachCardOpensItsTabOrScreen() {
        val month = YearMonth.now().minusMonths(1)
        signIn("manager")
        launch()
        waitForText(str(R.string.home_greeting, "Khalid Al-Mansour"))
        waitForText(str(R.string.today))
        waitForText("Annual leave")
        // The last payslip card names the previous month, written in English as the month name
        // then the year.
        waitForText("${month.month.getDisplayName(TextStyle.FULL, Locale.ENGLISH)} ${month.year}")
        // The pending approvals card shows a count of 3.
        waitForText(str(R.string.pending_count_value, 3))

        tap(str(R.string.punch_button))
        assertTabSelected(R.string.tab_attendance)
        home()
        tap("Annual leave")
        assertTabSelected(R.string.tab_leaves)
        home()
        // The payslip card opens a detail screen rather than switching tabs, so Back is needed to
        // return.
        tap(str(R.string.home_last_payslip))
        waitForText(str(R.string.earnings))
        back()
        // Waiting for the payslip card again confirms Back returned to the home screen.
        waitForText(str(R.string.home_last_payslip))
        tap(str(R.string.team_approvals))
        waitForText("Omar Haddad")
        back()
        tap(str(R.string.visits))
        waitForText(str(R.string.my_visits))
    }

    @Test
    fun anEmployeeWithoutTeamVisitsOrMobileAttendanceGetsNoCardsForThem() {
        signIn("omar")
        launch()
        waitForText(str(R.string.home_greeting, "Omar Haddad"))
        waitForText(str(R.string.home_last_payslip))
        // Each label must match no node at all, not merely be hidden.
        for (text in listOf(R.string.punch_button, R.string.team_approvals, R.string.visits)) {
            compose.onAllNodesWithText(str(text)).assertCountEquals(0)
        }
    }
}
