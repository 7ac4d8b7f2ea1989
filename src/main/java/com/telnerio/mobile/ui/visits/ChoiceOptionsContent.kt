/*
 * Shows one dropdown menu item per option pair, labelled with its second value; a click reports
 * the pair's id to onSelect and then passes false to setChoiceExpanded on the shared expanded
 * state.
 */
package com.telnerio.mobile.ui.visits

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ChoiceOptionsContent(
    private val options: List<Pair<String, String>>,
    private val onSelect: (String) -> Unit,
    private val expandedState: MutableState<Boolean>,
) : ColumnScopeComposable {
    @Composable
    override fun ColumnScope.Content() {
        // Items keep the list's order, and an empty list shows no items at all.
        options.forEach { (id, label) ->
            DropdownMenuItem(
                text = { ChoiceOptionText(label) },
                onClick = {
                    onSelect(id)
                    expandedState.setChoiceExpanded(false)
                },
            )
        }
    }
}
