/*
 * Signs the user in with a server address, a user name and a password. The three entries are local
 * saveable state, with the server prefilled from vm.initialServer; the footer button sends them to
 * LoginViewModel.login, and the view model's state supplies the error and loading flag. Once
 * state.loggedIn holds a value the screen reports through onSignedIn whether a password change is
 * required, then calls vm.onNavigated.
 */
package com.telnerio.mobile.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.R
import com.telnerio.mobile.ui.theme.BrandPrimary

/**
 * onSignedIn receives the flag carried by state.loggedIn: true means the password must be changed
 * before going on.
 */
@Composable
fun LoginScreen(onSignedIn: (mustChangePassword: Boolean) -> Unit) {
    val vm: LoginViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = LoginViewModel(AppGraph.repository) as T
    })
    val state by vm.state.collectAsStateWithLifecycle()
    // initialServer is read only when this state is first created; later recompositions keep
    // whatever the user has typed.
    var server by rememberSaveable { mutableStateOf(vm.initialServer) }
    var userName by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }

    // loggedIn is null until sign-in succeeds; the effect reruns on each change of that value and
    // calls onNavigated only after onSignedIn has run.
    LaunchedEffect(state.loggedIn) {
        state.loggedIn?.let {
            onSignedIn(it)
            vm.onNavigated()
        }
    }

    Scaffold { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                stringResource(R.string.app_name),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                color = BrandPrimary,
            )
            // The server field asks for a URI keyboard and is single-line.
            OutlinedTextField(
                value = server,
                onValueChange = { server = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.login_server)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
            )
            OutlinedTextField(
                value = userName,
                onValueChange = { userName = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.login_user_name)) },
                singleLine = true,
            )
            PasswordField(password, { password = it }, R.string.login_password)
            FormFooter(state.error, state.loading, R.string.login_sign_in) {
                // Only the server and user name are trimmed; the password is sent exactly as
                // typed, so leading or trailing spaces in it are kept.
                vm.login(server.trim(), userName.trim(), password)
            }
        }
    }
}
