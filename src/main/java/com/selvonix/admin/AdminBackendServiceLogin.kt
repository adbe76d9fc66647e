/*
 * Signs an admin in with email and password on the IO dispatcher and returns the token paired with
 * an admin name, or a failure Result for any exception.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

suspend fun AdminBackendService.login(email: String, password: String): Result<Pair<String, String>> =
    withContext(Dispatchers.IO) {
        try {
            val payload = buildJsonObject {
                put("email", email)
                put("password", password)
            }.toString()
            // No token argument is passed here, unlike the authenticated admin calls.
            val res = makeHttpRequest("POST", "/admin/auth/login", payload)
            val root = jsonHelper.parseToJsonElement(res).jsonObject
            val data = root["data"]?.jsonObject ?: throw Exception("Invalid response structure")
            val token = data["token"]?.jsonPrimitive?.content ?: throw Exception("Missing token")
            // A missing admin_name falls back to a fixed label, whereas a missing token fails the
            // login.
            val adminName = data["admin_name"]?.jsonPrimitive?.content ?: "Platform Administrator"
            Result.success(Pair(token, adminName))
        } catch (e: Exception) { Result.failure(e) }
    }
