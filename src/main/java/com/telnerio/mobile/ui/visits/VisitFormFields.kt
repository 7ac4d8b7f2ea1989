/*
 * Shared form controls for the visit screens: a plain labelled text field, and a read-only
 * drop-down that maps (id, label) pairs to a shown label and reports the picked id. The menu
 * content runs through ColumnScopeComposable, whose Content needs both the implementing object and
 * a ColumnScope as receivers.
 */
package com.telnerio.mobile.ui.visits

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.telnerio.mobile.data.model.VisitOption

/**
 * Called as with(instance) { Content() } inside a lambda that already has a ColumnScope receiver.
 */
internal interface ColumnScopeComposable {
    @Composable
    fun ColumnScope.Content()
}

@Composable
internal fun ChoiceOptionText(label: String) = Text(label)

internal fun MutableState<Boolean>.setChoiceExpanded(expanded: Boolean) { value = expanded }

/** Options without an id can't be sent, so they are left out. */
internal fun List<VisitOption>.choices() = mapNotNull { o -> o.id?.let { it to o.name.orEmpty() } }

/** A read-only field opening a menu of (id, label) [options], showing the label of [selectedId]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ChoiceField(label: String, options: List<Pair<String, String>>, selectedId: String?, onSelect: (String) -> Unit) {
    val expanded = remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded.value, expanded::setChoiceExpanded) {
        // Shows the label of the first option whose id equals selectedId, or nothing: options
        // [("1", "Retail")] with selectedId "2" or null show "". The PrimaryNotEditable anchor
        // makes a tap on the field open the menu without bringing up a keyboard.
        OutlinedTextField(
            options.find { it.first == selectedId }?.second.orEmpty(), {},
            Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
            readOnly = true, label = { Text(label) },
        )
        // Dismissing the menu, for example by tapping outside it, closes it.
        ExposedDropdownMenu(expanded.value, { expanded.setChoiceExpanded(false) }) {
            with(ChoiceOptionsContent(options, onSelect, expanded)) { Content() }
        }
    }
}

@Composable
internal fun FormField(value: String, onChange: (String) -> Unit, @StringRes label: Int, type: KeyboardType = KeyboardType.Text) =
    OutlinedTextField(
        value, onChange, Modifier.fillMaxWidth(),
        label = { Text(stringResource(label)) }, keyboardOptions = KeyboardOptions(keyboardType = type)
    )
