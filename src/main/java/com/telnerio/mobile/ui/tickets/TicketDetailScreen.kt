/*
 * Shows one ticket with its details, attachments and message thread, followed by the actions the
 * loaded ticket allows. TicketDetailViewModel, built for the ticket id, owns the loading state, a
 * busy flag shared by all actions, and a sent value that changes after a successful reply. The
 * screen keeps each action's inputs itself. The ticket's can flags decide which of the reply,
 * rating, reopen and withdraw sections appear, and every action button is disabled while busy is
 * true. FileChips renders the attachments of the ticket and of each message.
 */
package com.telnerio.mobile.ui.tickets

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.TicketFile
import com.telnerio.mobile.ui.components.Fmt
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.components.InfoRow
import com.telnerio.mobile.ui.components.MessageEffect
import com.telnerio.mobile.ui.components.RefreshAction
import com.telnerio.mobile.ui.components.SectionTitle
import com.telnerio.mobile.ui.components.StateContent
import com.telnerio.mobile.ui.components.StatusChip
import com.telnerio.mobile.ui.theme.StatusBlue
import com.telnerio.mobile.ui.theme.StatusGray

@Composable
fun TicketDetailScreen(id: String, onBack: () -> Unit) {
    // The id reaches the view model through the factory. viewModel() reuses an existing instance
    // for the same owner instead of calling the factory again.
    val vm: TicketDetailViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = TicketDetailViewModel(AppGraph.repository, id) as T
    })
    val state by vm.state.collectAsStateWithLifecycle()
    val busy by vm.busy.collectAsStateWithLifecycle()
    val sent by vm.sent.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val snack = remember { SnackbarHostState() }
    MessageEffect(vm.messages, snack)

    // The top bar shows the ticket number once data has loaded and the generic title before that.
    // Its refresh action is the same reload that StateContent uses to retry.
    Scaffold(
        topBar = { HrTopBar(state.data?.number ?: stringResource(R.string.ticket_title), onBack) { RefreshAction(vm::refresh) } },
        snackbarHost = { SnackbarHost(snack) },
    ) { padding ->
        StateContent(state, vm::refresh, Modifier.padding(padding)) { t ->
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(t.subject.orEmpty(), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    StatusChip(t.statusText.orEmpty(), StatusBlue)
                    StatusChip(t.priorityText.orEmpty(), StatusGray)
                }
                // Each pair is a label and an optional value, and a row is drawn only when the
                // value is neither null nor blank. The rating row joins stars and comment: a
                // rating of 3 with the comment "Fast" shows "★★★ Fast", and a null rating drops
                // the row.
                listOf(
                    R.string.ticket_category to t.category,
                    R.string.ticket_assignee to t.assignee,
                    R.string.ticket_created to Fmt.timestamp(t.createdAt),
                    R.string.ticket_due to Fmt.timestamp(t.dueAt),
                    R.string.ticket_resolved to Fmt.timestamp(t.resolvedAt),
                    R.string.ticket_resolution to t.resolution,
                    R.string.ticket_rating to t.rating?.let { "★".repeat(it) + " " + t.ratingComment.orEmpty() },
                ).forEach { (label, value) -> if (!value.isNullOrBlank()) InfoRow(stringResource(label), value) }
                Text(t.description.orEmpty())
                // These are files attached to the ticket itself; each message in the thread shows
                // its own files.
                FileChips(t.files)
                if (t.messages.isNotEmpty()) SectionTitle(stringResource(R.string.ticket_thread))
                t.messages.forEach { m ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(12.dp)) {
                            Text(m.author.orEmpty(), fontWeight = FontWeight.Bold)
                            Text(Fmt.timestamp(m.at), style = MaterialTheme.typography.bodySmall)
                            Text(m.body.orEmpty())
                            FileChips(m.files)
                        }
                    }
                }
                // Shown only when the loaded ticket allows a reply. The text is trimmed before
                // sending, and blank text keeps the button disabled.
                if (t.can.reply) {
                    // Keyed on sent, so both clear after each successful reply.
                    var reply by remember(sent) { mutableStateOf("") }
                    var uris by remember(sent) { mutableStateOf(listOf<Uri>()) }
                    SectionTitle(stringResource(R.string.ticket_reply))
                    OutlinedTextField(reply, { reply = it }, Modifier.fillMaxWidth(), minLines = 2)
                    AttachmentPicker(uris) { uris = it }
                    Button({ vm.reply(context, reply.trim(), uris) }, enabled = !busy && reply.isNotBlank()) {
                        Text(stringResource(R.string.ticket_send))
                    }
                }
                if (t.can.rate) {
                    // The rating inputs use plain remember with no key, unlike the reply fields.
                    // They start at 0 stars and an empty comment whenever this section enters
                    // composition, and 0 means no star has been chosen.
                    var stars by remember { mutableIntStateOf(0) }
                    var comment by remember { mutableStateOf("") }
                    SectionTitle(stringResource(R.string.ticket_rate))
                    // Tapping star n sets the rating to n and fills stars 1 through n. After
                    // tapping the third star, stars 1–3 are filled and 4–5 are outlined.
                    Row {
                        (1..5).forEach { n ->
                            IconButton({ stars = n }) {
                                Icon(if (n <= stars) Icons.Filled.Star else Icons.Filled.StarBorder, stringResource(R.string.ticket_stars, n))
                            }
                        }
                    }
                    OutlinedTextField(comment, { comment = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.ticket_rate_comment)) })
                    // A blank comment is sent as null rather than as an empty string, and the
                    // button needs at least one star.
                    Button({ vm.rate(stars, comment.trim().ifBlank { null }) }, enabled = !busy && stars > 0) {
                        Text(stringResource(R.string.ticket_rate))
                    }
                }
                // Reopening requires a non-blank reason, which is trimmed before it is passed on.
                if (t.can.reopen) {
                    var reason by remember { mutableStateOf("") }
                    OutlinedTextField(reason, { reason = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.ticket_reopen_reason)) })
                    OutlinedButton({ vm.reopen(reason.trim()) }, enabled = !busy && reason.isNotBlank()) {
                        Text(stringResource(R.string.ticket_reopen))
                    }
                }
                // Withdraw takes no input, so only the busy flag gates it.
                if (t.can.withdraw) {
                    OutlinedButton(vm::withdraw, enabled = !busy) { Text(stringResource(R.string.ticket_withdraw)) }
                }
            }
        }
    }
}

/** One chip per file; a tap opens its URL in whatever app handles it. */
@Composable
private fun FileChips(files: List<TicketFile>) {
    // A chip without a URL does nothing when tapped. A file without a name gets the generic
    // attachment label.
    val uriHandler = LocalUriHandler.current
    files.forEach { f ->
        AssistChip(
            // A link no installed app can open is ignored rather than crashing the screen.
            onClick = { f.url?.let { runCatching { uriHandler.openUri(it) } } },
            label = { Text(f.name ?: stringResource(R.string.attachment)) },
            leadingIcon = { Icon(Icons.Filled.AttachFile, null) },
        )
    }
}
