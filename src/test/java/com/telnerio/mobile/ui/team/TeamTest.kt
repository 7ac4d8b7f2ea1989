/*
 * Checks a manager's team approvals. The manager approves one request and rejects another with a
 * note, and the More badge drops from 3 to 1. The server then holds only the remaining request.
 * The employee's own view of the rejected request shows status 2 and the note.
 */
package com.telnerio.mobile.ui.team

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.testing.AppTestBase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h900dp")
class TeamTest : AppTestBase() {
    private fun pressFirst(text: String) {
        waitForText(text)
        // Each pending card has its own approve and reject buttons, so the first clickable match
        // in tree order is used.
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    @Test
    fun managerApprovesAndRejectsWithANoteAndTheBadgeFollows() {
        signIn("manager")
        launch()
        tap(str(R.string.tab_more))
        // The More tab badge shows 3 pending team requests.
        compose.waitUntil(10_000) { shown("3") }
        tap(str(R.string.team_approvals))
        waitForText("3000 in 3 installments")
        pressFirst(str(R.string.approve))
        waitForText(str(R.string.request_approved))
        waitForText("Sara Al-Harbi")
        pressFirst(str(R.string.reject))
        // The note is typed into the text field inside the rejection dialog.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("Stocktaking that week")
        compose.onNode(hasText(str(R.string.confirm_reject)) and hasAnyAncestor(isDialog())).performClick()
        waitForText(str(R.string.request_rejected))
        waitForText("Lina Saleh")
        compose.onNodeWithContentDescription(str(R.string.action_back)).performClick()
        // After one approval and one rejection the badge must read 1.
        compose.waitUntil(10_000) { shown("1") && !shown("3") }

        val left = (runBlocking { AppGraph.repository.teamRequests() } as ApiResult.Success).data
        assertEquals(listOf("lv3"), left.map { it.id })
        // Signs in as the employee to read the rejected leave from her side.
        signIn("sara")
        val lv2 = (runBlocking { AppGraph.repository.leaveRequests() } as ApiResult.Success).data.first { it.id == "lv2" }
        assertEquals(2 to "Stocktaking that week", lv2.status to lv2.decisionNote)
    }
}
