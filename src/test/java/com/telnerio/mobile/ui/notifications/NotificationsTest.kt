/*
 * Checks the notifications list and the unread badge on the More tab. The UI test marks one
 * notification read, then all, opens an attachment and waits for the badge to clear. The ViewModel
 * test points the session at an address where nothing answers. It then shows that each mark is
 * applied at once and rolled back when the server call fails.
 */
package com.telnerio.mobile.ui.notifications

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.testing.AppTestBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h900dp")
class NotificationsTest : AppTestBase() {
    /**
     * Reads the server's unread count directly; the cast fails the test if the call did not
     * succeed.
     */
    private fun unread() = (runBlocking { AppGraph.repository.unreadCount() } as ApiResult.Success).data

    @Test
    fun listsMarksOneThenAllReadOpensAnAttachmentAndClearsTheBadge() {
        signIn("sara")
        launch()
        tap(str(R.string.tab_more))
        // The More tab shows an unread badge of 2 before anything is opened.
        compose.waitUntil(10_000) { shown("2") }
        tap(str(R.string.notifications))
        waitForText("Holiday schedule published")
        // Opening a notification marks it read on the server, taking the count from 2 to 1.
        tap("Payslip ready")
        compose.waitUntil(10_000) { unread() == 1 }
        compose.onNodeWithContentDescription(str(R.string.mark_all_read)).performClick()
        compose.waitUntil(10_000) { unread() == 0 }
        tap("holiday-schedule.txt")
        // The attachment opens as a view intent for the file's URL on the server.
        assertEquals("${server.baseUrl}/files/fholidays", shadowOf(app).nextStartedActivity.dataString)
        compose.onNodeWithContentDescription(str(R.string.action_back)).performClick()
        waitForText(str(R.string.more_sign_out))
        // Back on More, the badge shows neither count, so it has cleared.
        compose.waitUntil(10_000) { !shown("2") && !shown("1") }
    }

    @Test
    fun markingReadShowsAtOnceAndIsUndoneWhenTheServerFails() {
        signIn("sara")
        val vm = NotificationsViewModel(AppGraph.repository)
        val unreadShown = mutableListOf<Int>()
        val messages = mutableListOf<UiText>()
        CoroutineScope(Dispatchers.Unconfined).launch {
            // Records the unread count of every list the state emits, giving the order of
            // optimistic updates and rollbacks.
            launch { vm.state.collect { s -> s.data?.let { list -> unreadShown += list.count { !it.isRead } } } }
            vm.messages.collect { messages += it }
        }
        idleUntil { vm.state.value.data != null }
        AppGraph.session.serverUrl = "http://127.0.0.1:9"
        vm.markRead(vm.state.value.data!!.first { it.type == "Payslip" })
        idleUntil { messages.size == 1 }
        vm.markAllRead()
        idleUntil { messages.size == 2 }
        // 2 on load, 1 as the payslip shows read at once, back to 2 when that fails, 0 as all show
        // read, then 2 after the second failure.
        assertEquals(listOf(2, 1, 2, 0, 2), unreadShown)
        assertEquals(List(2) { UiText.Res(R.string.error_network) }, messages)
    }
}
