package com.telnerio.mobile.ui.team

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * While any request is busy, every card is disabled and only that request shows as busy. Approve
 * skips requests with a null id. Reject only stores the id in rejectId.
 */
internal class TeamListContent(private val data: TeamData, private val busyId: State<String?>, private val vm: TeamViewModel, private val rejectId: MutableState<String?>) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Section headers are always shown, even for empty lists, with counts taken from list
        // sizes.
        scope.item { SectionTitle("待审批", "${data.requests.size} 条") }
        when { data.requests.isEmpty() -> scope.item { EmptyState("当前没有待审批项") }
            else -> scope.items(data.requests) { request ->
                TeamRequestCard(request = request, busy = busyId.value == request.id, enabled = busyId.value == null,
                    onApprove = { request.id?.let { vm.approve(it, null) } }, onReject = { rejectId.value = request.id })
            }
        }
        scope.item { SectionTitle("团队成员", "${data.members.size} 人") }
        when { data.members.isEmpty() -> scope.item { EmptyState("暂无成员") }
            else -> scope.items(data.members) { member -> TeamMemberRow(member) }
        }
    }
}
