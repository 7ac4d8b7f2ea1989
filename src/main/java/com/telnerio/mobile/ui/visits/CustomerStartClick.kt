/*
 * Turns a customer click into an unplanned start for that customer's id, ignoring customers
 * without one; remembered per start callback.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.telnerio.mobile.data.model.Customer

@Composable
private fun rememberStartCustomer(start: (PendingStart) -> Unit): (Customer) -> Unit =
    remember(start) {
        object : (Customer) -> Unit {
            override fun invoke(c: Customer) {
                c.id?.let { start(PendingStart.Unplanned(it)) }
            }
        }
    }
