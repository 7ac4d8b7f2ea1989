/*
 * Wraps ProfileViewModel.refresh as a function object, passable wherever a () -> Unit is expected.
 */
package com.telnerio.mobile.ui.profile

internal class RefreshProfileAction(private val viewModel: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
