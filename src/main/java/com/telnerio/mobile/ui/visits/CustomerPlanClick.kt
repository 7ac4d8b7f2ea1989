/*
 * Adapts a customer click into onPlan with that customer's id, remembered per onPlan; a null id is
 * passed on as null.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.telnerio.mobile.data.model.Customer

@Composable
private fun rememberPlanCustomer(onPlan: (String?) -> Unit): (Customer) -> Unit =
    remember(onPlan) {
        object : (Customer) -> Unit {
            override fun invoke(c: Customer) {
                onPlan(c.id)
            }
        }
    }
