package com.selvonix.admin

import androidx.compose.runtime.MutableState

suspend fun loginAdmin(email: MutableState<String>, password: MutableState<String>, isLoading: MutableState<Boolean>, onLoginSuccess: (String, String) -> Unit, errorMessage: MutableState<String>) {
    val e = email.value.trim()
    // Sent as typed: spaces can belong to the password, as the reset flow keeps them.
    val p = password.value

    val res = AdminBackendService.login(e, p)
    isLoading.value = false
    res.onSuccess { (token, adminName) ->
        onLoginSuccess(token, adminName)
    }.onFailure { err ->
        errorMessage.value = err.message ?: "Admin authentication failed"
    }
}
