package com.telnerio.mobile.ui.visits

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.telnerio.mobile.R
import com.telnerio.mobile.data.model.VisitOption
import com.telnerio.mobile.ui.components.Fmt
import java.time.LocalDate

internal interface ColumnScopeComposable {
    @Composable
    fun ColumnScope.Content()
}

@Composable
internal fun ChoiceOptionText(label: String) = Text(label)

internal fun MutableState<Boolean>.setChoiceExpanded(expanded: Boolean) { value = expanded }

/** A read-only field opening a menu of [options]; options without an id can't be sent, so they are left out. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ChoiceField(label: String, options: List<VisitOption>, selectedId: String?, onSelect: (String) -> Unit) {
    val expanded = remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded.value, expanded::setChoiceExpanded) {
        OutlinedTextField(
            options.find { it.id == selectedId }?.name.orEmpty(), {},
            Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
            readOnly = true, label = { Text(label) },
        )
        ExposedDropdownMenu(expanded.value, { expanded.setChoiceExpanded(false) }) {
            with(ChoiceOptionsContent(options.mapNotNull { o -> o.id?.let { it to o.name.orEmpty() } }, onSelect, expanded)) { Content() }
        }
    }
}

/** The picker works in UTC milliseconds, so days are converted with epoch days, not the local zone. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DateField(label: String, date: LocalDate?, onPick: (LocalDate) -> Unit) {
    val open = remember { mutableStateOf(false) }
    OutlinedTextField(
        Fmt.date(date?.toString()), {}, Modifier.fillMaxWidth(), readOnly = true, label = { Text(label) },
        trailingIcon = { IconButton({ open.value = true }) { Icon(Icons.Default.DateRange, label) } },
    )
    if (open.value) {
        val state = rememberDatePickerState(date?.let { it.toEpochDay() * 86_400_000 })
        DatePickerDialog(
            onDismissRequest = { open.value = false },
            confirmButton = {
                TextButton({
                    state.selectedDateMillis?.let { onPick(LocalDate.ofEpochDay(it / 86_400_000)) }
                    open.value = false
                }) { Text(stringResource(R.string.confirm)) }
            },
            dismissButton = { TextButton({ open.value = false }) { Text(stringResource(R.string.cancel)) } },
        ) { DatePicker(state) }
    }
}

@Composable
internal fun FormField(value: String, onChange: (String) -> Unit, @StringRes label: Int, type: KeyboardType = KeyboardType.Text) =
    OutlinedTextField(
        value, onChange, Modifier.fillMaxWidth(),
        label = { Text(stringResource(label)) }, keyboardOptions = KeyboardOptions(keyboardType = type)
    )
