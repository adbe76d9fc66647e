/*
 * Tells the backend about a new API base URL and switches this client's BASE_URL to it only once
 * that request returns without throwing.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString

suspend fun updateFirebaseApiUrl(newUrl: String, token: String): Result<String> {
    return withContext(Dispatchers.IO) {
        try {
            // Trims spaces and removes just one trailing slash, so a value ending in two slashes
            // still keeps one.
            val cleanUrl = newUrl.trim().removeSuffix("/")
            val payload = AdminBackendService.jsonHelper.encodeToString(mapOf("api_url" to cleanUrl))
            AdminBackendService.makeHttpRequest("POST", "/admin/firebase/api-url", payload, token)
            AdminBackendService.BASE_URL = cleanUrl  // later requests use the new URL
            Result.success(cleanUrl)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
