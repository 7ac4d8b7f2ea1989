package com.telnerio.mobile.push

import android.content.Intent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * In-process event bus bridging push messages and the Compose navigation
 * graph.
 *
 * - [received]: a push arrived while the app was running.
 * - [pendingOpen]: the user opened a notification. The main nav graph
 *   consumes this and clears it with [consumeOpen].
 */
object PushRouter {

    /**
     * tryEmit never suspends, so a push arriving while 8 events are undelivered, or while nothing
     * is collecting, is dropped.
     */
    private val _received = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val received = _received.asSharedFlow()

    /**
     * Holds the last opened type until consumeOpen, so a collector that starts later still sees
     * it.
     */
    private val _pendingOpen = MutableStateFlow<String?>(null)
    val pendingOpen = _pendingOpen.asStateFlow()

    /** Tab the main graph should switch to; cleared by [consumeTab]. */
    private val _pendingTab = MutableStateFlow<String?>(null)
    val pendingTab = _pendingTab.asStateFlow()

    fun openTab(tab: String) { _pendingTab.value = tab }
    fun consumeTab() { _pendingTab.value = null }

    /**
     * The tryEmit result is ignored; a push event lost on overflow is not retried.
     */
    fun onReceived(type: String) { _received.tryEmit(type) }

    /**
     * Only triggers for intents that carry our push extras, and ignores
     * intents flagged FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY so a notification
     * can't re-navigate when the app is later reopened from recents.
     */
    fun onIntent(intent: Intent?) {
        intent ?: return
        // Intents relaunched from recents still carry the original extras.
        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) return
        val extras = intent.extras ?: return
        val type = extras.getString(EXTRA_TYPE) ?: return
        // Only treat as a push if one of our expected keys is present —
        // guards against unrelated extras decoded as `type`.
        val isPush = extras.containsKey(EXTRA_FROM_PUSH) ||
            extras.containsKey("google.message_id")
        if (!isPush) return
        // StateFlow skips equal values, so a second open of the same type before consumeOpen emits
        // nothing.
        _pendingOpen.value = type
        // Consume so it can't fire twice.
        intent.removeExtra(EXTRA_TYPE)
    }

    fun consumeOpen() { _pendingOpen.value = null }

    /**
     * Read again on a later onIntent, but it has been removed by then, so onIntent returns at its
     * type lookup.
     */
    const val EXTRA_TYPE = "type"
    const val EXTRA_FROM_PUSH = "from_push"
}
