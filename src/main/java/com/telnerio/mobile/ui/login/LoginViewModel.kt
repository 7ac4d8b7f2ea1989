/*
 * Drives the login screen. It checks the form, stores the server, logs in and then loads the
 * current user before reporting success. A failure at either network step ends in an error state.
 * The screen reads loggedIn and then calls onNavigated to reset.
 */
package com.telnerio.mobile.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnerio.mobile.R
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.data.Repository
import com.telnerio.mobile.data.UiText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoginViewModel(private val repository: Repository) : ViewModel() {

    private val _state = MutableStateFlow(LoginUiState())
    val state = _state.asStateFlow()

    /** Server URL currently stored in the repository, used to pre-fill the form. */
    val initialServer: String get() = repository.serverUrl

    fun login(server: String, userName: String, password: String) {
        if (_state.value.loading) return
        // Server and user name must contain non-blank text. The password is only checked for being
        // empty, so a password of spaces passes.
        if (server.isBlank() || userName.isBlank() || password.isEmpty()) {
            _state.value = LoginUiState(error = UiText.Res(R.string.error_required_fields))
            return
        }
        _state.value = LoginUiState(loading = true)
        viewModelScope.launch {
            // The server is stored before the login request and stays stored even if the login
            // then fails.
            repository.setServer(server)
            when (val r = repository.login(userName, password)) {
                is ApiResult.Error -> _state.value = LoginUiState(error = r.message)
                is ApiResult.Success -> {
                    // On success, loggedIn takes mustChangePassword, so false still means logged
                    // in. Only null means not logged in.
                    when (val me = repository.loadMe()) {
                        is ApiResult.Error -> {
                            // Login worked but the user could not be loaded, so logout is called
                            // before the error is shown.
                            repository.logout()
                            _state.value = LoginUiState(error = me.message)
                        }
                        is ApiResult.Success -> _state.value = LoginUiState(loggedIn = me.data.mustChangePassword)
                    }
                }
            }
        }
    }

    /**
     * Resets to the initial state after the screen has acted on the result, so loggedIn goes back
     * to null.
     */
    fun onNavigated() {
        _state.value = LoginUiState()
    }
}
