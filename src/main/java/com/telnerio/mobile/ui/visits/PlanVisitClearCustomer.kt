/*
 * Calls the view model's selectCustomer with null and can be used as a no-argument callback.
 */
package com.telnerio.mobile.ui.visits

internal class PlanVisitClearCustomer(
    private val vm: PlanVisitViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.selectCustomer(null)
    }
}
