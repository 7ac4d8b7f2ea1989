/*
 * Checks the password-change form and, if it passes, asks the repository to change the password.
 * Loading, error and done are published through one state flow, and each step replaces the whole
 * UiState.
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

class ChangePasswordViewModel(private val repository: Repository) : ViewModel() {

    /**
     * Any error or done state also clears loading, because each new UiState starts from the
     * defaults.
     */
    data class UiState(val loading: Boolean = false, val error: UiText? = null, val done: Boolean = false)

    private val _state = MutableStateFlow(UiState())
    val state = _state.asStateFlow()

    fun submit(current: String, newPassword: String, confirm: String) {
        /**
         * Ignores new submits while a request is running, so only one change runs at a time.
         */
        if (_state.value.loading) return
        when {
            // The empty check runs before the mismatch check. For example, new "" with confirm "x"
            // reports the required-fields error, not a mismatch.
            current.isEmpty() || newPassword.isEmpty() || confirm.isEmpty() ->
                _state.value = UiState(error = UiText.Res(R.string.error_required_fields))
            newPassword != confirm ->
                _state.value = UiState(error = UiText.Res(R.string.error_password_mismatch))
            else -> {
                // Loading is set before the coroutine starts, so a second quick call already hits
                // the guard above.
                _state.value = UiState(loading = true)
                viewModelScope.launch {
                    // Either result replaces the loading state. An error shows the repository's
                    // message.
                    _state.value = when (val r = repository.changePassword(current, newPassword)) {
                        is ApiResult.Success -> UiState(done = true)
                        is ApiResult.Error -> UiState(error = r.message)
                    }
                }
            }
        }
    }
}
