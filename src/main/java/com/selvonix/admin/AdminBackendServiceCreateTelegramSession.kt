/*
 * Opens a new Telegram login session with an empty JSON body and returns its session id, PIN and
 * deep link, in that order, with any exception returned as a failure.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

suspend fun AdminBackendService.createTelegramSession(): Result<Triple<String, String, String>> = withContext(Dispatchers.IO) {
    try {
        val res = makeHttpRequest("POST", "/admin/auth/telegram/session", "{}")
        // A missing data object throws and ends as a failure, while missing fields inside it
        // become empty strings.
        val data = jsonHelper.parseToJsonElement(res).jsonObject["data"]?.jsonObject ?: throw Exception("Invalid response")
        
        val sessionId = data["session_id"]?.jsonPrimitive?.content ?: ""
        val pin = data["pin"]?.jsonPrimitive?.content ?: ""
        val deepLink = data["deep_link"]?.jsonPrimitive?.content ?: ""
        Result.success(Triple(sessionId, pin, deepLink))
    } catch (e: Exception) { Result.failure(e) }
}
