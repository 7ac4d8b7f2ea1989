/*
 * Wraps vm.refresh as a no-argument callback, calling it once per invoke.
 */
package com.telnerio.mobile.ui.team

internal class TeamRefreshHandler(private val vm: TeamViewModel) : () -> Unit {
    override fun invoke() { vm.refresh() }
}
