/*
 * Forwards each query string to viewModel.setQuery through a callback remembered per view model,
 * so recompositions keep one instance.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
private fun rememberSetQuery(viewModel: VisitsViewModel): (String) -> Unit =
    remember(viewModel) {
        object : (String) -> Unit {
            override fun invoke(query: String) {
                viewModel.setQuery(query)
            }
        }
    }
