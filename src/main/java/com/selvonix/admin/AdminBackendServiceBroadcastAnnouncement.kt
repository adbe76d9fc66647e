package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonPrimitive

suspend fun AdminBackendService.broadcastAnnouncement(title: String, message: String, token: String): Result<Unit> = withContext(Dispatchers.IO) {
    try {
        // Written as encoded JSON strings, so quotes, backslashes and control characters such as
        // line breaks and tabs stay escaped inside the values.
        val safeTitle = JsonPrimitive(title)
        val safeMsg = JsonPrimitive(message)
        val payload = """{"title": $safeTitle, "message": $safeMsg}"""
        makeHttpRequest("POST", "/admin/broadcast", payload, token)
        Result.success(Unit)
    } catch (e: Exception) { Result.failure(e) }
}
