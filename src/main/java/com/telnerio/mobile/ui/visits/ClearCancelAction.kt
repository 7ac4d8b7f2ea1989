/*
 * Builds a remembered callback that sets the pending cancel visit to null without cancelling it;
 * the same instance is reused until cancelVisit changes.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.telnerio.mobile.data.model.Visit

@Composable
private fun rememberClearCancel(cancelVisit: MutableState<Visit?>): () -> Unit =
    remember(cancelVisit) {
        object : () -> Unit {
            override fun invoke() {
                cancelVisit.value = null
            }
        }
    }
