/*
 * Adapts a Flow of UiText for collect, resolving each message with the held Context.
 */
package com.telnerio.mobile.ui.components

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.telnerio.mobile.data.UiText
import kotlinx.coroutines.flow.FlowCollector

// Shows each emitted message in the snackbar host.
internal class MessageCollector(
    private val host: SnackbarHostState,
    private val context: Context,
) : FlowCollector<UiText> {
    override suspend fun emit(value: UiText) {
        // showSnackbar suspends until the snackbar is dismissed, so the next message is not
        // collected until then.
        host.showSnackbar(value.resolve(context))
    }
}
