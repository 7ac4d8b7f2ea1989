package com.telnerio.mobile.ui.leaves

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telnerio.mobile.data.model.PlannedLeave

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
            text = "Planejado e histórico",
            style = MaterialTheme.typography.titleLarge,
            color = Navy,
            modifier = Modifier.padding(start = 2.dp, top = 6.dp),
        )
    }
    item { LeavesSummary(data) }

    // The planned and substitution sections, titles included, are left out entirely when their
    // list is empty.
    if (data.planned.isNotEmpty()) {
        item { SectionTitle("Lançadas e planejadas") }
        items(data.planned) { leave ->
            PlannedCard(leave, { onRequestPlanned(leave) })
        }
    }

    if (data.substitutions.isNotEmpty()) {
        item { SectionTitle("Histórico de substituições") }
        items(data.substitutions) { substitution ->
            SubstitutionCard(substitution)
        }
    }

    // The request history title always shows, and an empty list gets a placeholder instead of
    // cards.
    item { SectionTitle("Histórico de pedidos") }
    if (data.requests.isEmpty()) {
        item { EmptyPlaceholder("Você ainda não fez pedidos de folga limpa.") }
    } else {
        // Tapping cancel only records this request's ID for confirmation, and the action is
        // disabled while busy.
        items(data.requests) { leaveRequest ->
            LeaveRequestCard(
                leaveRequest,
                !busy.value,
                { confirmCancelId.value = leaveRequest.id },
            )
        }
    }
}
