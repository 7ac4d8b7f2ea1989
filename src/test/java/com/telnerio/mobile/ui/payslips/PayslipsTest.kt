/*
 * Checks that the payslips tab lists the last three months and that opening one shows its
 * employee, earnings, deductions and net amount. The net amount is compared with the repository's
 * own payslip, formatted the way the screen formats money.
 */
package com.telnerio.mobile.ui.payslips

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.testing.AppTestBase
import com.telnerio.mobile.ui.components.Fmt
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class PayslipsTest : AppTestBase() {
    /**
     * Names a month N months before now, in English, as month name then year.
     */
    private fun name(monthsAgo: Long) = YearMonth.now().minusMonths(monthsAgo)
        .let { "${it.month.getDisplayName(TextStyle.FULL, Locale.ENGLISH)} ${it.year}" }

    @Test
    fun listsTheLastThreePayslipsAndOpensOne() {
        signIn("sara")
        launch()
        tap(str(R.string.tab_payslips))
        (1L..3L).forEach { waitForText(name(it)) }
        tap(name(2))
        waitForText("Sara Al-Harbi")
        waitForText("Basic salary")
        waitForText("Absence")
        waitForText(str(R.string.total_deductions))
        // Index 1 pairs with the payslip opened above, `name(2)`, because the list starts at last
        // month.
        waitForText(Fmt.money((runBlocking { AppGraph.repository.payslips() } as ApiResult.Success).data[1].net))
    }
}
