/*
 * Final reset step: sends the email, verified reset token and new password, then passes the
 * backend's message to the caller's callback or shows an error.
 */
package com.selvonix.admin

import androidx.compose.runtime.MutableState

suspend fun completePasswordReset(email: MutableState<String>, resetToken: MutableState<String>, newPassword: MutableState<String>, isLoading: MutableState<Boolean>, onPasswordResetSuccess: (String) -> Unit, errorMessage: MutableState<String>) {
    val res = AdminBackendService.resetPassword(email.value, resetToken.value, newPassword.value)
    isLoading.value = false
    res.onSuccess { message ->
        onPasswordResetSuccess(message)
    }
    res.onFailure { e ->
        errorMessage.value = e.message ?: "Failed to reset password."
    }
}
