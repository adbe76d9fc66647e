package com.selvonix.admin

import androidx.compose.runtime.MutableState

suspend fun loginAdmin(email: MutableState<String>, password: MutableState<String>, isLoading: MutableState<Boolean>, onLoginSuccess: (String, String) -> Unit, errorMessage: MutableState<String>) {
    val e = email.value.trim()
    // Trimmed like the email, so leading or trailing spaces never reach the backend.
    val p = password.value.trim()

    val res = AdminBackendService.login(e, p)
    isLoading.value = false
    res.onSuccess { (token, adminName) ->
        onLoginSuccess(token, adminName)
    }.onFailure { err ->
        errorMessage.value = err.message ?: "Admin authentication failed"
    }
}
