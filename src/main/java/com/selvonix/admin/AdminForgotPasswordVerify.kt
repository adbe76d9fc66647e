/*
 * Checks the entered reset code for the email; on success it keeps the returned token, sets an
 * info line and moves the shared step to 3.
 */
package com.selvonix.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

suspend fun confirmResetCode(email: MutableState<String>, code: MutableState<String>, isLoading: MutableState<Boolean>, resetToken: MutableState<String>, infoMessage: MutableState<String>, step: MutableIntState, errorMessage: MutableState<String>) {
    val res = AdminBackendService.verifyResetCode(email.value, code.value)
    isLoading.value = false
    res.onSuccess { token ->
        resetToken.value = token
        infoMessage.value = "Code verified. Please set your new password."
        step.intValue = 3
    }
    res.onFailure { e ->
        errorMessage.value = e.message ?: "Invalid or expired verification code."
    }
}
