/*
 * Requests a password reset for an email and returns the reply's message, or a fallback text if
 * the reply has none.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

suspend fun AdminBackendService.forgotPassword(email: String): Result<String> = withContext(Dispatchers.IO) {
    try {
        // Backslashes are escaped before quotes so that the backslashes added for quotes are not
        // doubled; a"b becomes a\"b.
        val safeEmail = email.trim().replace("\\", "\\\\").replace("\"", "\\\"")
        val payload = """{"email": "$safeEmail"}"""
        val res = makeHttpRequest("POST", "/auth/forgot-password", payload)
        val msg = jsonHelper.parseToJsonElement(res).jsonObject["message"]?.jsonPrimitive?.content ?: "Verification code dispatched"
        Result.success(msg)
    } catch (e: Exception) { Result.failure(e) }
}
