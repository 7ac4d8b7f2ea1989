/*
 * Renders the notifications list, marking items read when they are tapped and opening their
 * attachments. NotificationsScreen gets its view model from an inline factory built on
 * AppGraph.repository, and collects its state in a lifecycle-aware way. It sends the view model's
 * messages to a snackbar and hands each loaded item to NotificationRow. The top bar shows a
 * mark-all-read button only while some item is unread, next to a refresh action. Attachment chips
 * are drawn only for attachments whose url is not null or blank, so the `!!` in their click
 * handler only ever sees non-blank urls.
 */
package com.telnerio.mobile.ui.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.NotificationItem
import com.telnerio.mobile.ui.components.EmptyBox
import com.telnerio.mobile.ui.components.Fmt
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.components.MessageEffect
import com.telnerio.mobile.ui.components.RefreshAction
import com.telnerio.mobile.ui.components.StateContent

@Composable
fun NotificationsScreen(onBack: () -> Unit) {
    // The factory ignores modelClass and always builds a NotificationsViewModel, so the unchecked
    // cast holds only because this call asks for that type; viewModel calls the factory only when
    // the owner has no stored instance yet.
    val vm: NotificationsViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            NotificationsViewModel(AppGraph.repository) as T
    })
    val state by vm.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    MessageEffect(vm.messages, snackbar)
    // When data is null, as while loading or on error, `null == true` gives false, and an empty
    // list gives false from any, so in both cases the mark-all-read button is hidden.
    val hasUnread = state.data?.any { !it.isRead } == true
    val uriHandler = LocalUriHandler.current

    Scaffold(
        topBar = {
            HrTopBar(title = stringResource(R.string.notifications), onBack = onBack) {
                // hasUnread is worked out again from each new state, so the button goes away once
                // the view model reports every item as read.
                if (hasUnread) IconButton(onClick = vm::markAllRead, content = NotificationsScreenSlots.markAllReadIcon)
                RefreshAction { vm.refresh() }
            }
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        StateContent(state, onRetry = vm::refresh, modifier = Modifier.padding(padding)) { items ->
            if (items.isEmpty()) {
                // StateContent supplies a non-null list here, so an empty result gets its own
                // message instead of a blank list.
                EmptyBox(stringResource(R.string.no_notifications))
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Opening an attachment marks the notification read before opening the url;
                    // runCatching swallows any exception from openUri, such as when no app can
                    // handle the link, so the tap does not crash the screen.
                    items(items) { notification ->
                        NotificationRow(
                            notification = notification,
                            onClick = { vm.markRead(notification) },
                            onOpenAttachment = { url ->
                                vm.markRead(notification)
                                runCatching { uriHandler.openUri(url) }
                            },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun NotificationRow(
    notification: NotificationItem,
    onClick: () -> Unit,
    onOpenAttachment: (String) -> Unit,
) {
    // Unread items stand out with primaryContainer, while read items fall back to the plain
    // surface color.
    val cardColors = CardDefaults.cardColors(
        containerColor = if (notification.isRead) MaterialTheme.colorScheme.surface
        else MaterialTheme.colorScheme.primaryContainer,
    )
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth(), colors = cardColors) {
        Row(Modifier.padding(16.dp)) {
            // A 10dp unread dot; for read items it is filled with surface, the same as the card,
            // so it cannot be seen but still holds its space and keeps the text lined up across
            // rows.
            Box(
                Modifier
                    .padding(top = 6.dp)
                    .size(10.dp)
                    .background(
                        if (notification.isRead) MaterialTheme.colorScheme.surface
                        else MaterialTheme.colorScheme.primary,
                        CircleShape,
                    ),
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column all the width left after the dot and the 12dp
            // spacer.
            Column(Modifier.weight(1f)) {
                // A null title shows as empty text, so the row still renders.
                Text(
                    notification.title.orEmpty(),
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = if (notification.isRead) FontWeight.Normal else FontWeight.Bold,
                )
                // The body and its 2dp spacer are both skipped when the body is null or blank.
                notification.body?.takeIf { it.isNotBlank() }?.let {
                    Spacer(Modifier.height(2.dp))
                    Text(
                        it,
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = if (notification.isRead) FontWeight.Normal else FontWeight.SemiBold,
                    )
                }
                // Attachments — тап открывает во внешнем приложении.
                notification.attachments?.filter { !it.url.isNullOrBlank() }?.forEach { att ->
                    AssistChip(
                        onClick = { onOpenAttachment(att.url!!) },
                        label = {
                            Text(att.fileName ?: stringResource(R.string.attachment),
                                maxLines = 1, overflow = TextOverflow.Ellipsis)
                        },
                        leadingIcon = NotificationsScreenSlots.attachmentIcon,
                    )
                }
                // This 4dp gap before the timestamp is always added, whether or not a body or
                // attachment chips were drawn above it.
                Spacer(Modifier.height(4.dp))
                Text(
                    Fmt.timestamp(notification.createdAt),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
