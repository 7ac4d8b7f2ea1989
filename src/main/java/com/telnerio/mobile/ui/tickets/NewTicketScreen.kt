/*
 * Builds the new-ticket form on top of NewTicketViewModel: category, priority, subject,
 * description, a list of suggested FAQs and attachments. Each edit of the subject and each
 * category choice calls the view model's search with both current values, and the FAQ list it
 * publishes is drawn below the fields. Form values live in saveable composable state, not in the
 * view model. They are only handed over when the submit button builds a NewTicketBody together
 * with the picked URIs. The view model's done value then decides where to go: back, or to the
 * created ticket.
 */
package com.telnerio.mobile.ui.tickets

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.NewTicketBody
import com.telnerio.mobile.ui.components.HrTopBar
import com.telnerio.mobile.ui.components.MessageEffect
import com.telnerio.mobile.ui.components.SectionTitle
import com.telnerio.mobile.ui.components.StateContent
import com.telnerio.mobile.ui.visits.ChoiceField

@Composable
fun NewTicketScreen(onBack: () -> Unit, onOpenTicket: (String) -> Unit) {
    // The factory hands the shared repository to the view model. viewModel() only calls the
    // factory when no instance exists yet for this screen's owner, so recompositions reuse the
    // same view model.
    val vm: NewTicketViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = NewTicketViewModel(AppGraph.repository) as T
    })
    val meta by vm.meta.collectAsStateWithLifecycle()
    val faq by vm.faq.collectAsStateWithLifecycle()
    val submitting by vm.submitting.collectAsStateWithLifecycle()
    val done by vm.done.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Null means nothing chosen yet; the submit button stays disabled until both choice fields are
    // set.
    var categoryId by rememberSaveable { mutableStateOf<String?>(null) }
    var priority by rememberSaveable { mutableStateOf<String?>(null) }
    var subject by rememberSaveable { mutableStateOf("") }
    var description by rememberSaveable { mutableStateOf("") }
    // Id of the single expanded FAQ card, or null when every card is collapsed.
    var openFaq by rememberSaveable { mutableStateOf<String?>(null) }
    // The last FAQ the user opened goes with the ticket, so support sees what was already tried.
    var viewedFaqId by rememberSaveable { mutableStateOf<String?>(null) }
    var uris by remember { mutableStateOf(listOf<Uri>()) }
    val snack = remember { SnackbarHostState() }
    MessageEffect(vm.messages, snack)
    // An empty id means an FAQ solved the problem and no ticket was created.
    LaunchedEffect(done) { done?.let { if (it.isEmpty()) onBack() else onOpenTicket(it) } }

    Scaffold(
        topBar = { HrTopBar(stringResource(R.string.ticket_new), onBack) },
        snackbarHost = { SnackbarHost(snack) },
    ) { padding ->
        StateContent(meta, vm::loadMeta, Modifier.padding(padding)) { m ->
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The category and the subject both feed the search, so each change sends the
                // other's current value along. For example, picking a category after typing "vpn"
                // searches for "vpn" in that category.
                ChoiceField(stringResource(R.string.ticket_category), m.categories.map { it.id.orEmpty() to it.name.orEmpty() }, categoryId) {
                    categoryId = it
                    vm.search(subject, it)
                }
                ChoiceField(stringResource(R.string.ticket_priority), m.priorities.map { it.code.orEmpty() to it.text.orEmpty() }, priority) { priority = it }
                OutlinedTextField(subject, {
                    subject = it
                    vm.search(it, categoryId)
                }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.ticket_subject)) })
                OutlinedTextField(description, { description = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.ticket_description)) }, minLines = 3)
                if (faq.isNotEmpty()) SectionTitle(stringResource(R.string.ticket_faq_title))
                faq.forEach { f ->
                    Card({
                        // Tapping the open card collapses it, because openFaq becomes null, and
                        // tapping another card opens that one. viewedFaqId is set either way, so a
                        // card that was opened and then collapsed still counts as viewed.
                        openFaq = f.id.takeIf { it != openFaq }
                        viewedFaqId = f.id
                    }, Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(12.dp)) {
                            Text(f.question.orEmpty(), fontWeight = FontWeight.Bold)
                            if (f.id == openFaq) {
                                Text(f.answer.orEmpty())
                                // Only an FAQ with an id can be marked solved; without one the
                                // button does nothing.
                                TextButton({ f.id?.let(vm::solved) }) { Text(stringResource(R.string.ticket_faq_solved)) }
                            }
                        }
                    }
                }
                AttachmentPicker(uris) { uris = it }
                // The button is enabled only when both choices are set and subject and description
                // have non-blank text. So the orEmpty defaults never apply on a click, and the
                // trimmed strings are never empty. The submitting flag blocks a second tap while a
                // send is running.
                Button(
                    {
                        vm.submit(
                            context,
                            NewTicketBody(categoryId.orEmpty(), subject.trim(), description.trim(), priority.orEmpty(), viewedFaqId),
                            uris,
                        )
                    },
                    Modifier.fillMaxWidth(),
                    enabled = !submitting && categoryId != null && priority != null && subject.isNotBlank() && description.isNotBlank(),
                ) { Text(stringResource(R.string.form_submit)) }
            }
        }
    }
}
