package com.selvonix.admin

import androidx.compose.runtime.MutableState

suspend fun loginAdmin(email: MutableState<String>, password: MutableState<String>, isLoading: MutableState<Boolean>, onLoginSuccess: (String, String) -> Unit, errorMessage: MutableState<String>) {
    // The password is sent as typed: spaces can belong to it, as the reset flow keeps them.
    val res = AdminBackendService.login(email.value.trim(), password.value)
    isLoading.value = false
    res.onSuccess { (token, adminName) ->
        onLoginSuccess(token, adminName)
    }.onFailure { err ->
        errorMessage.value = err.message ?: "Admin authentication failed"
    }
}
