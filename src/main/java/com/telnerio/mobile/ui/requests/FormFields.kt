/*
 * Provides DateField, a read-only text field that shows an ISO date through Fmt.date and opens a
 * Material date picker when pressed. The field's interaction source is watched for press releases
 * to open the dialog; confirming turns the picker's milliseconds back into a LocalDate and hands
 * it to onPick. DAY_MILLIS converts between epoch days and those milliseconds.
 */
package com.telnerio.mobile.ui.requests

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.telnerio.mobile.R
import com.telnerio.mobile.ui.components.Fmt
import java.time.LocalDate

/**
 * Milliseconds in one day, 24 × 60 × 60 × 1000; an epoch day times this gives that day's UTC
 * midnight, e.g. day 10 is 864_000_000.
 */
private const val DAY_MILLIS = 86_400_000L

/** A read-only field showing the ISO date [value]; tapping it opens a date picker. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DateField(label: String, value: String, onPick: (LocalDate) -> Unit) {
    // open uses plain remember, so an open dialog is closed again after a configuration change.
    var open by remember { mutableStateOf(false) }
    val source = remember { MutableInteractionSource() }
    // A read-only text field consumes taps itself, so its press interactions are what open the dialog.
    LaunchedEffect(source) { source.interactions.collect { if (it is PressInteraction.Release) open = true } }
    // The change callback does nothing: the text shown always comes from value, and only a picked
    // date changes it through onPick.
    OutlinedTextField(Fmt.date(value), {}, Modifier.fillMaxWidth(), readOnly = true, label = { Text(label) }, interactionSource = source)
    // The picker state is created when the dialog opens, so it starts from the current value; a
    // value LocalDate.parse rejects gives null and the picker opens with no selection.
    if (open) {
        // The picker works in UTC midnight milliseconds.
        val state = rememberDatePickerState(runCatching { LocalDate.parse(value).toEpochDay() * DAY_MILLIS }.getOrNull())
        DatePickerDialog(
            onDismissRequest = { open = false },
            confirmButton = {
                TextButton({
                    open = false
                    // Integer division maps UTC midnight back to its day, e.g. 864_000_000 /
                    // 86_400_000 = 10; with no selection the dialog closes without calling onPick.
                    state.selectedDateMillis?.let { onPick(LocalDate.ofEpochDay(it / DAY_MILLIS)) }
                }) { Text(stringResource(R.string.confirm)) }
            },
            dismissButton = { TextButton({ open = false }) { Text(stringResource(R.string.cancel)) } },
        ) { DatePicker(state) }
    }
}
