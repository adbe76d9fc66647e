/*
 * Reads the Telegram bot username from the auth config endpoint without sending a token, and every
 * path returns Result.success, so callers always receive a name.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

// Falls back to the default bot username on any error.
suspend fun AdminBackendService.getTelegramConfig(): Result<String> =
    withContext(Dispatchers.IO) {
        try {
            val res = makeHttpRequest("GET", "/auth/telegram/config")
            val root = jsonHelper.parseToJsonElement(res).jsonObject
            val data = root["data"]?.jsonObject
            // A missing data object or bot_username key gives the same default as a failed
            // request.
            val botUsername = data?.get("bot_username")?.jsonPrimitive?.content ?: "BuilderAppOfBot"
            Result.success(botUsername)
        } catch (e: Exception) { Result.success("BuilderAppOfBot") }
    }
