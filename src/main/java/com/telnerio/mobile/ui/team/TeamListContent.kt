/*
 * Fills a lazy list with two sections, pending requests then members. Each section has a title
 * showing its count, or an empty box when it has no entries. Rejecting only stores the request id
 * in rejectId, while approving calls vm.approve directly and skips any request whose id is null.
 */
package com.telnerio.mobile.ui.team

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.telnerio.mobile.R
import com.telnerio.mobile.ui.components.EmptyBox
import com.telnerio.mobile.ui.components.Fmt
import com.telnerio.mobile.ui.components.SectionTitle

/**
 * Each card reads busyId while it is composed: a non-null value marks the card with the matching
 * id as busy and disables every card.
 */
internal class TeamListContent(private val data: TeamData, private val busyId: State<String?>, private val vm: TeamViewModel, private val rejectId: MutableState<String?>) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item { SectionTitle(stringResource(R.string.team_pending_title), Fmt.number(data.requests.size)) }
        when { data.requests.isEmpty() -> scope.item { EmptyBox(stringResource(R.string.no_team_requests)) }
            else -> scope.items(data.requests) { request ->
                TeamRequestCard(request = request, busy = busyId.value == request.id, enabled = busyId.value == null,
                    onApprove = { request.id?.let { vm.approve(it, null) } }, onReject = { rejectId.value = request.id })
            }
        }
        scope.item { SectionTitle(stringResource(R.string.team_members_title), Fmt.number(data.members.size)) }
        when { data.members.isEmpty() -> scope.item { EmptyBox(stringResource(R.string.no_employee_data)) }
            else -> scope.items(data.members) { member -> TeamMemberRow(member) }
        }
    }
}
