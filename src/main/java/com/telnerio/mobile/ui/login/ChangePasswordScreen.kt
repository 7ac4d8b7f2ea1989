/*
 * Lets the user change their password, either by choice or as a required step after signing in.
 * The three entries are kept in saveable local state and sent together to
 * ChangePasswordViewModel.submit; the view model's state supplies the error text, the loading flag
 * and done. When done becomes true onDone runs, while onLeave is the top bar's back action and,
 * for a forced change, the system back action too. PasswordField and FormFooter are shared with
 * the sign-in screen.
 */
package com.telnerio.mobile.ui.login

import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.data.UiText
import com.telnerio.mobile.ui.components.HrTopBar

/**
 * When forced is true, the notice is shown and system back goes to onLeave; otherwise system back
 * keeps its default handling.
 */
@Composable
fun ChangePasswordScreen(forced: Boolean, onDone: () -> Unit, onLeave: () -> Unit) {
    // The view model is created once per owner from AppGraph.repository and takes no screen
    // arguments.
    val vm: ChangePasswordViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ChangePasswordViewModel(AppGraph.repository) as T
    })
    val state by vm.state.collectAsStateWithLifecycle()
    // All three entries are rememberSaveable, so they survive configuration changes.
    var current by rememberSaveable { mutableStateOf("") }
    var newPassword by rememberSaveable { mutableStateOf("") }
    var confirm by rememberSaveable { mutableStateOf("") }

    // Keyed on state.done, so onDone runs when the flag turns true and not again on unrelated
    // recompositions.
    LaunchedEffect(state.done) { if (state.done) onDone() }
    // A forced change may not be skipped with the system back either: leaving ends the session.
    BackHandler(enabled = forced, onBack = onLeave)

    // The top bar's back arrow calls onLeave in both modes, not only when the change is forced.
    Scaffold(topBar = { HrTopBar(stringResource(R.string.change_password), onBack = onLeave) }) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // This notice appears only for a forced change.
            if (forced) Text(stringResource(R.string.password_change_required))
            PasswordField(current, { current = it }, R.string.password_current)
            PasswordField(newPassword, { newPassword = it }, R.string.password_new)
            PasswordField(confirm, { confirm = it }, R.string.password_confirm)
            // The screen does no checks of its own; the three raw values go to submit, and any
            // failure comes back through state.error.
            FormFooter(state.error, state.loading, R.string.change_password) {
                vm.submit(current, newPassword, confirm)
            }
        }
    }
}

/**
 * A single-line field that masks its input and asks for a password keyboard; the label is a string
 * resource id resolved at composition.
 */
@Composable
internal fun PasswordField(value: String, onValueChange: (String) -> Unit, @StringRes label: Int) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(label)) },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
    )
}

/** The form's error, then its button, which shows a spinner and ignores taps while the request runs. */
@Composable
internal fun FormFooter(error: UiText?, loading: Boolean, @StringRes label: Int, onClick: () -> Unit) {
    error?.let { Text(it.asString(), color = MaterialTheme.colorScheme.error) }
    // While loading is true the button is disabled and the spinner replaces the label, so no
    // second request can be started from it.
    Button(onClick = onClick, enabled = !loading, modifier = Modifier.fillMaxWidth()) {
        if (loading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp) else Text(stringResource(label))
    }
}
