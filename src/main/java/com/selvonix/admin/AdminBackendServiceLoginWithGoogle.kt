/*
 * Signs an admin in with Google account details on the IO dispatcher, returning the token and
 * admin name in the same shape as the password login, or a failure Result.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Login with a Google account. The id_token is only sent when it is not blank.
 * On a response without data, the backend's "detail" message becomes the error.
 */
suspend fun AdminBackendService.loginWithGoogle(
    idToken: String?,
    email: String,
    fullName: String,
): Result<Pair<String, String>> =
    withContext(Dispatchers.IO) {
        try {
            val payload = buildJsonObject {
                // Email and full name are trimmed before sending, so surrounding spaces never
                // reach the server, and a blank name is still sent as an empty string.
                put("email", email.trim())
                put("full_name", fullName.trim())
                if (!idToken.isNullOrBlank()) put("id_token", idToken.trim())
            }.toString()
            val res = makeHttpRequest("POST", "/admin/auth/google", payload)
            val root = jsonHelper.parseToJsonElement(res).jsonObject
            val data = root["data"]?.jsonObject
            if (data == null) {
                // Without a detail field the error falls back to a fixed access-denied message,
                // and a response with data but no token still fails below.
                val detail = root["detail"]?.jsonPrimitive?.content ?: "Access denied"
                throw Exception(detail)
            }
            val token = data["token"]?.jsonPrimitive?.content ?: throw Exception("Missing token")
            val adminName = data["admin_name"]?.jsonPrimitive?.content ?: "Platform Administrator"
            Result.success(Pair(token, adminName))
        } catch (e: Exception) { Result.failure(e) }
    }
