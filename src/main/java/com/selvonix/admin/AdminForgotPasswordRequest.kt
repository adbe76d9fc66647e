/*
 * Starts the password reset for the entered email, showing the backend's info text and moving the
 * shared step counter to 2 on success.
 */
package com.selvonix.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

suspend fun requestPasswordReset(email: MutableState<String>, isLoading: MutableState<Boolean>, infoMessage: MutableState<String>, step: MutableIntState, errorMessage: MutableState<String>) {
    val res = AdminBackendService.forgotPassword(email.value)
    isLoading.value = false
    res.onSuccess { info ->
        infoMessage.value = info
        // From step 2, confirmResetCode moves the flow on to step 3.
        step.intValue = 2
    }
    res.onFailure { e ->
        errorMessage.value = e.message ?: "Failed to generate reset code."
    }
}
