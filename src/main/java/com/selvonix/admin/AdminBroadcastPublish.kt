/*
 * Publishes a trimmed title and message as an admin announcement under the given token, then
 * reports the outcome through Compose state.
 */
package com.selvonix.admin

import androidx.compose.runtime.MutableState

suspend fun publishBroadcast(token: String, title: MutableState<String>, message: MutableState<String>, isSending: MutableState<Boolean>, successMsg: MutableState<String>, errorMessage: MutableState<String>) {
    val res = AdminBackendService.broadcastAnnouncement(title.value.trim(), message.value.trim(), token)
    isSending.value = false
    res.onSuccess {
        successMsg.value = "Broadcast published to all app instances!"
        // Cleared only on success, so a failed publish keeps the text for another try.
        title.value = ""
        message.value = ""
    }
    res.onFailure { e ->
        errorMessage.value = e.message ?: "Failed to publish broadcast."
    }
}
