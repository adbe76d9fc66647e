/*
 * Asks the backend for the state of a Telegram login session: an approved session yields its
 * access token and the admin's display name, any other state yields null, and an exception yields
 * a failure.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

suspend fun AdminBackendService.checkTelegramSession(sessionId: String): Result<Pair<String, String>?> = withContext(Dispatchers.IO) {
    try {
        val res = makeHttpRequest("GET", "/admin/auth/telegram/session/$sessionId")
        // A response without a data object is treated as not approved rather than as an error.
        val data = jsonHelper.parseToJsonElement(res).jsonObject["data"]?.jsonObject ?: return@withContext Result.success(null)
        
        val status = data["status"]?.jsonPrimitive?.content ?: "pending"
        if (status == "approved") {
            val token = data["access_token"]?.jsonPrimitive?.content ?: ""
            val user = data["user"]?.jsonObject
            val adminName = user?.get("full_name")?.jsonPrimitive?.content ?: "Master Admin"
            return@withContext Result.success(Pair(token, adminName))
        }
        return@withContext Result.success(null)
    } catch (e: Exception) { Result.failure(e) }
}
