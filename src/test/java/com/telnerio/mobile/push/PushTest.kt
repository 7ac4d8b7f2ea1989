/*
 * Drives push handling under Robolectric with a signed-in user. It covers tokens registered with
 * the test portal, renewed through HrMessagingService and removed at sign-out. It also covers an
 * incoming message that posts a notification and makes the open screen reload, and notification
 * taps that open the matching tab. The last test feeds PushRouter intents directly to show a tap
 * is routed only from a fresh push and only once.
 */
package com.telnerio.mobile.push

import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.MainActivity
import com.telnerio.mobile.R
import com.telnerio.mobile.stubs.ShadowFirebaseMessaging
import com.telnerio.mobile.testing.AppTestBase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h900dp")
class PushTest : AppTestBase() {
    /**
     * The push tokens the test portal holds for sara.
     */
    private fun tokens() = server.pushTokens("sara")

    @Test
    fun registersTokensShowsAPushThatRefreshesAndOpensItsTabAndUnregistersOnSignOut() {
        ShadowFirebaseMessaging.currentToken = null
        signIn("sara")
        val first = launch()
        compose.waitUntil(10_000) { tokens().size == 1 }
        // The service is built and created as the system would, then called directly.
        val service = Robolectric.buildService(HrMessagingService::class.java).create().get()
        ShadowFirebaseMessaging.currentToken = "renewed-token"
        service.onNewToken("renewed-token")
        compose.waitUntil(10_000) { "renewed-token" in tokens() }

        tap(str(R.string.tab_leaves))
        waitForText(str(R.string.planned_request_status, "Pending"))
        compose.waitUntil(10_000) { shown("2") }
        // The leave is cancelled and everything marked read behind the app's back, so only the
        // pushed message can make the screen catch up.
        runBlocking { AppGraph.apiClient.api().run { cancelLeaveRequest("lv2"); markAllRead() } }
        service.onMessageReceived(
            RemoteMessage.Builder("hr").setData(mapOf("type" to "LeaveDecision", "title" to "Leave request: Rejected", "body" to "Annual leave")).build(),
        )
        // Two planned-request entries and no whole text "2" show that the screen reloaded after
        // the push.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(str(R.string.planned_request)).fetchSemanticsNodes().size == 2 }
        compose.waitUntil(10_000) { !shown("2") }
        // Exactly one notification is posted, titled from the message's title field.
        val shownPush = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Leave request: Rejected", shownPush.extras.getString("android.title"))

        first.close()
        // Launching from the notification's saved intent must land on the leaves tab.
        ActivityScenario.launch<MainActivity>(shadowOf(shownPush.contentIntent).savedIntent)
        waitForText(str(R.string.leaves_overview))
        tap(str(R.string.tab_more))
        tap(str(R.string.more_sign_out))
        // Signing out removes the renewed token from the portal and clears the current one.
        compose.waitUntil(10_000) { "renewed-token" !in tokens() }
        assertNull(ShadowFirebaseMessaging.currentToken)
    }

    @Test
    fun tappingAnIrregularAttendancePushOpensTheAttendanceTab() {
        signIn("sara")
        val service = Robolectric.buildService(HrMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("hr").setData(mapOf("type" to "AttendanceIrregular", "title" to "Irregular attendance")).build())
        val shownPush = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        ActivityScenario.launch<MainActivity>(shadowOf(shownPush.contentIntent).savedIntent)
        waitForText(str(R.string.punch_mode_branch, "Riyadh Head Office", "200"))
    }

    @Test
    fun aTapIsRoutedOnlyFromAFreshPushIntentAndOnlyOnce() {
        // PushRouter state outlives a test, so any pending open is cleared first.
        PushRouter.consumeOpen()
        fun tapIntent() = Intent().putExtra(PushRouter.EXTRA_TYPE, "Payslip")
        PushRouter.onIntent(tapIntent())
        // Neither a plain intent nor a push-marked one launched from history is routed.
        PushRouter.onIntent(tapIntent().putExtra(PushRouter.EXTRA_FROM_PUSH, true).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY))
        assertNull(PushRouter.pendingOpen.value)
        // The google.message_id extra marks a fresh push intent.
        val fresh = tapIntent().putExtra("google.message_id", "m1")
        PushRouter.onIntent(fresh)
        assertEquals("Payslip", PushRouter.pendingOpen.value)
        PushRouter.consumeOpen()
        // Once consumed, the same intent routes nothing.
        PushRouter.onIntent(fresh)
        assertNull(PushRouter.pendingOpen.value)
    }
}
