/*
 * Wraps viewModel.loadCustomers in a callback that keeps its identity across recompositions until
 * the view model instance changes.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
private fun rememberLoadCustomers(viewModel: VisitsViewModel): () -> Unit =
    remember(viewModel) {
        object : () -> Unit {
            override fun invoke() {
                viewModel.loadCustomers()
            }
        }
    }
