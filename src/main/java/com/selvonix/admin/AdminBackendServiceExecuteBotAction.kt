/*
 * Sends a named action for one bot as a JSON body with the token; success carries no data and any
 * exception becomes a failure.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AdminBackendService.executeBotAction(action: String, botId: String, token: String): Result<Unit> = withContext(Dispatchers.IO) {
    try {
        val payload = """{"action": "$action"}"""
        makeHttpRequest("POST", "/admin/bots/$botId/action", payload, token)
        Result.success(Unit)
    } catch (e: Exception) { Result.failure(e) }
}
