/*
 * Adds the leaves tab's rows to a lazy list in a fixed order: a requests shortcut header, an
 * overview title, the summary, optional planned and substitution sections, then the request
 * history. The callbacks only pass taps upward. A cancel tap only records a request ID in the
 * shared confirmCancelId state.
 */
package com.telnerio.mobile.ui.leaves

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.PlannedLeave
import com.telnerio.mobile.ui.components.EmptyBox
import com.telnerio.mobile.ui.components.SectionTitle
import com.telnerio.mobile.ui.theme.BrandNavy

/** Conteúdo da lista: atalho para pedidos, resumo, lançadas, substituições e histórico de pedidos. */
internal fun LazyListScope.leavesTabListContent(
    data: LeavesData,
    onOpenRequests: () -> Unit,
    onRequestPlanned: (PlannedLeave) -> Unit,
    confirmCancelId: MutableState<String?>,
    busy: State<Boolean>,
) {
    item { OpenRequestsHeader(onOpenRequests) }
    item {
        Text(
            text = stringResource(R.string.leaves_overview),
            style = MaterialTheme.typography.titleLarge,
            color = BrandNavy,
            modifier = Modifier.padding(start = 2.dp, top = 6.dp),
        )
    }
    item { LeavesSummary(data) }

    // The planned and substitution sections, titles included, are skipped entirely when their
    // lists are empty.
    if (data.planned.isNotEmpty()) {
        item { SectionTitle(stringResource(R.string.section_planned_leaves)) }
        items(data.planned) { leave ->
            PlannedCard(leave, { onRequestPlanned(leave) })
        }
    }

    if (data.substitutions.isNotEmpty()) {
        item { SectionTitle(stringResource(R.string.section_substitutions)) }
        items(data.substitutions) { substitution ->
            SubstitutionCard(substitution)
        }
    }

    // The history title is always shown, and an empty request list gets a placeholder box instead
    // of cards.
    item { SectionTitle(stringResource(R.string.section_history)) }
    if (data.requests.isEmpty()) {
        item { EmptyBox(stringResource(R.string.no_requests)) }
    } else {
        // A cancel tap only stores this request's ID, which CancelConfirmedAction or
        // ClearConfirmCancelAction later set back to null. Each card gets the inverse of busy as
        // its second argument.
        items(data.requests) { leaveRequest ->
            LeaveRequestCard(
                leaveRequest,
                !busy.value,
                { confirmCancelId.value = leaveRequest.id },
            )
        }
    }
}
