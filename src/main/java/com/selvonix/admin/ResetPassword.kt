/*
 * Posts an email, reset token and new password to the reset endpoint and returns the server's
 * message text, or a fixed success text when the reply has no message field.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

suspend fun AdminBackendService.resetPassword(email: String, resetToken: String, newPass: String): Result<String> {
    return withContext(Dispatchers.IO) {
        try {
            // Only the email is trimmed; the token and password are sent exactly as given.
            val payload = AdminBackendService.jsonHelper.encodeToString(
                mapOf("email" to email.trim(), "reset_token" to resetToken, "new_password" to newPass)
            )
            val res = AdminBackendService.makeHttpRequest("POST", "/auth/reset-password", payload)
            val msg = AdminBackendService.jsonHelper.parseToJsonElement(res).jsonObject["message"]?.jsonPrimitive?.content ?: "Password reset successfully"
            Result.success(msg)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
