/*
 * Wraps viewModel.refresh in a callback remembered per view model, so the same instance survives
 * recompositions.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
private fun rememberRefresh(viewModel: VisitsViewModel): () -> Unit =
    remember(viewModel) {
        object : () -> Unit {
            override fun invoke() {
                viewModel.refresh()
            }
        }
    }
