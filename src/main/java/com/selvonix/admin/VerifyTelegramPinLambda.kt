/*
 * Posts the trimmed PIN to the admin verify-pin endpoint and returns the access token and admin
 * name, with every failure wrapped in Result.
 */
package com.selvonix.admin

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class VerifyTelegramPinLambda(private val pin: String) {
    fun verify(): Result<Pair<String, String>> {
        return try {
            // The pin is written as an encoded JSON string so quotes or backslashes in it stay inside the value
            val payload = """{"pin": ${JsonPrimitive(pin.trim())}}"""
            val res = AdminBackendService.makeHttpRequest("POST", "/admin/auth/telegram/verify-pin", payload)
            val json = AdminBackendService.jsonHelper.parseToJsonElement(res).jsonObject
            // Without data, the server's detail text, or else a generic message, becomes the
            // failure.
            val data = json["data"]?.jsonObject ?: throw Exception(json["detail"]?.jsonPrimitive?.content ?: "Invalid response")
            val token = data["access_token"]?.jsonPrimitive?.content ?: throw Exception("Missing token")
            val user = data["user"]?.jsonObject
            // A missing user or full_name falls back to Master Admin instead of failing.
            val adminName = user?.get("full_name")?.jsonPrimitive?.content ?: "Master Admin"
            Result.success(Pair(token, adminName))
        } catch (e: Exception) { Result.failure(e) }
    }
}
