package com.selvonix.admin

import androidx.compose.runtime.MutableState

suspend fun completePasswordReset(email: MutableState<String>, resetToken: MutableState<String>, newPassword: MutableState<String>, isLoading: MutableState<Boolean>, onPasswordResetSuccess: (String) -> Unit, errorMessage: MutableState<String>) {
    val em = email.value
    val token = resetToken.value
    val p = newPassword.value
    val res = AdminBackendService.resetPassword(em, token, p)
    isLoading.value = false
    // The returned string goes to the caller, which decides what follows; nothing else changes
    // here.
    res.onSuccess { succ ->
        onPasswordResetSuccess(succ)
    }
    res.onFailure { e ->
        errorMessage.value = e.message ?: "Failed to reset password."
    }
}
