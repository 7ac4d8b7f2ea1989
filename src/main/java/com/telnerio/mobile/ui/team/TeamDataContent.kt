/*
 * Shows the team screen as a full-size lazy list with 16dp padding and 10dp gaps between items.
 * The list rows come from TeamListContent, which gets the same data, busy id, view model and
 * reject-id holder.
 */
package com.telnerio.mobile.ui.team

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun TeamDataContent(
    data: TeamData,
    busyId: State<String?>,
    vm: TeamViewModel,
    rejectId: MutableState<String?>
) = LazyColumn(
    modifier = Modifier.fillMaxSize(),
    contentPadding = PaddingValues(16.dp),
    verticalArrangement = Arrangement.spacedBy(10.dp),
    content = TeamListContent(data, busyId, vm, rejectId)
)
