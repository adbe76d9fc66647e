/*
 * Posts a trimmed email and code to the verify endpoint and returns the reset_token string found
 * inside the reply's data object.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

suspend fun AdminBackendService.verifyResetCode(email: String, code: String): Result<String> {
    return withContext(Dispatchers.IO) {
        try {
            val payload = AdminBackendService.jsonHelper.encodeToString(
                mapOf("email" to email.trim(), "code" to code.trim())
            )
            val res = AdminBackendService.makeHttpRequest("POST", "/auth/verify-reset-code", payload)
            // A missing data object and a missing reset_token both end as Result.failure with a
            // short message, because these throws are caught below.
            val data = AdminBackendService.jsonHelper.parseToJsonElement(res).jsonObject["data"]?.jsonObject ?: throw Exception("Invalid response")
            val token = data["reset_token"]?.jsonPrimitive?.content ?: throw Exception("Reset token missing")
            Result.success(token)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
