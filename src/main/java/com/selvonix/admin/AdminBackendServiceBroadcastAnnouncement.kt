package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AdminBackendService.broadcastAnnouncement(title: String, message: String, token: String): Result<Unit> = withContext(Dispatchers.IO) {
    try {
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would be doubled again.
        val safeTitle = title.replace("\\", "\\\\").replace("\"", "\\\"")
        val safeMsg = message.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
        val payload = """{"title": "$safeTitle", "message": "$safeMsg"}"""
        makeHttpRequest("POST", "/admin/broadcast", payload, token)
        Result.success(Unit)
    } catch (e: Exception) { Result.failure(e) }
}
