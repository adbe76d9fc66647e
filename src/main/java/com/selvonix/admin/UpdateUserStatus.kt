/*
 * Same request shape as the plan update but with a status field: the user id goes into the path as
 * given, and any exception becomes Result.failure instead of propagating.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString

suspend fun updateUserStatus(status: String, userId: String, token: String): Result<Unit> {
    return withContext(Dispatchers.IO) {
        try {
            val payload = AdminBackendService.jsonHelper.encodeToString(mapOf("status" to status))
            AdminBackendService.makeHttpRequest("POST", "/admin/users/$userId/status", payload, token)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
