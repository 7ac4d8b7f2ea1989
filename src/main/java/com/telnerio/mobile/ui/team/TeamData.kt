/*
 * Pairs a team's pending requests with its current members as one value.
 */
package com.telnerio.mobile.ui.team

import com.telnerio.mobile.data.model.TeamMember
import com.telnerio.mobile.data.model.TeamRequest

data class TeamData(
    val requests: List<TeamRequest>,
    val members: List<TeamMember>
)
