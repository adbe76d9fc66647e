/*
 * Posts a server-wide action and returns the message field of the JSON reply, with any exception
 * returned as a failure.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

suspend fun AdminBackendService.executeServerAction(action: String, token: String): Result<String> = withContext(Dispatchers.IO) {
    try {
        val payload = """{"action": "$action"}"""
        val res = makeHttpRequest("POST", "/admin/server/action", payload, token)
        // A reply with no message field still counts as success and gets a fixed fallback text.
        val msg = jsonHelper.parseToJsonElement(res).jsonObject["message"]?.jsonPrimitive?.content ?: "Action executed"
        Result.success(msg)
    } catch (e: Exception) { Result.failure(e) }
}
