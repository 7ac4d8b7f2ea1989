/*
 * Renders the More tab as a scrollable column of cards, each opening another screen or signing
 * out. The team approvals and field visits entries appear only when the user record allows them,
 * and the pending approvals and unread notification counts show as badges. All data and actions
 * come in as parameters; the tab keeps no state of its own.
 */
package com.telnerio.mobile.ui.more

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Badge
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.Me

/**
 * me may be null, and then both the manager entry and the visits entry are hidden because the
 * checks compare with true.
 */
@Composable
fun MoreTab(
    me: Me?,
    pendingTeam: Int,
    unread: Int,
    onOpenTeam: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenProfile: () -> Unit,
    onOpenRequests: () -> Unit,
    onOpenTickets: () -> Unit,
    onOpenVisits: () -> Unit,
    onLogout: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Only this entry and notifications pass a real count; the others pass 0, which never
        // shows a badge.
        if (me?.isManager == true) MoreEntry(Icons.Filled.Groups, R.string.team_approvals, pendingTeam, onOpenTeam)
        MoreEntry(Icons.Filled.Notifications, R.string.notifications, unread, onOpenNotifications)
        MoreEntry(Icons.Filled.Person, R.string.profile_title, 0, onOpenProfile)
        MoreEntry(Icons.Filled.Description, R.string.requests_title, 0, onOpenRequests)
        MoreEntry(Icons.Filled.SupportAgent, R.string.more_tickets, 0, onOpenTickets)
        // Shown only when the user record has fieldVisits set to true.
        if (me?.fieldVisits == true) MoreEntry(Icons.Filled.Place, R.string.visits, 0, onOpenVisits)
        MoreEntry(Icons.AutoMirrored.Filled.Logout, R.string.more_sign_out, 0, onLogout)
    }
}

/** One entry of the list; a badge shows only for a positive count. */
@Composable
private fun MoreEntry(icon: ImageVector, title: Int, count: Int, onClick: () -> Unit) {
    // The ListItem's container is transparent so the card's own color shows through, and the whole
    // item takes the tap.
    Card(Modifier.fillMaxWidth()) {
        ListItem(
            headlineContent = { Text(stringResource(title)) },
            leadingContent = { Icon(icon, contentDescription = null) },
            trailingContent = { if (count > 0) Badge { Text(count.toString()) } },
            modifier = Modifier.clickable(onClick = onClick),
            colors = ListItemDefaults.colors(containerColor = Color.Transparent),
        )
    }
}
