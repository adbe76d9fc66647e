/*
 * Sends Telegram login fields to the backend as a JSON object and reads a token and display name
 * from the reply. Any exception from the request, the parsing or the checks below comes back as
 * Result.failure instead of being thrown.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

suspend fun loginWithTelegram(authData: Map<String, String>): Result<Pair<String, String>> {
    return withContext(Dispatchers.IO) {
        try {
            val payload = AdminBackendService.jsonHelper.encodeToString(authData)
            val res = AdminBackendService.makeHttpRequest("POST", "/admin/auth/telegram", payload)
            val json = AdminBackendService.jsonHelper.parseToJsonElement(res).jsonObject

            // A reply without a data object fails with the server's detail text, or with "Access
            // denied" when detail is absent too.
            val data = json["data"]?.jsonObject ?: throw Exception(json["detail"]?.jsonPrimitive?.content ?: "Access denied")
            val token = data["token"]?.jsonPrimitive?.content ?: throw Exception("Missing token")
            val name = data["admin_name"]?.jsonPrimitive?.content ?: "Master Admin"

            Result.success(Pair(token, name))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
