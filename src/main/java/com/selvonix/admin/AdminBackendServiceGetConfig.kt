/*
 * Loads the admin app configuration on the IO dispatcher and wraps it in a Result, returning
 * failure for any exception instead of throwing.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonObject

suspend fun AdminBackendService.getConfig(token: String?): Result<AdminAppConfig> =
    withContext(Dispatchers.IO) {
        try {
            val res = makeHttpRequest("GET", "/admin/config", null, token)
            val root = jsonHelper.parseToJsonElement(res).jsonObject
            val dataObj = root["data"]?.jsonObject ?: throw Exception("No config")
            // The data object is written back to text so it can be decoded into the typed config.
            val cfg = jsonHelper.decodeFromString<AdminAppConfig>(dataObj.toString())
            Result.success(cfg)
        } catch (e: Exception) { Result.failure(e) }
    }
