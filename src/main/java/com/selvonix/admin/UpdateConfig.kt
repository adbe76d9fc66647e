/*
 * Serializes the whole AdminAppConfig as JSON and posts it with the admin token; the reply body is
 * ignored, so success means only that the request did not throw.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString

suspend fun updateConfig(config: AdminAppConfig, token: String): Result<Unit> {
    return withContext(Dispatchers.IO) {
        try {
            val payload = AdminBackendService.jsonHelper.encodeToString(config)
            AdminBackendService.makeHttpRequest("POST", "/admin/config", payload, token)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
