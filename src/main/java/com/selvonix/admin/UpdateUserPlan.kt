/*
 * Posts a new plan string for one user and passes the admin token along; the user id is inserted
 * into the path as given, and the reply is discarded.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString

suspend fun updateUserPlan(plan: String, userId: String, token: String): Result<Unit> {
    return withContext(Dispatchers.IO) {
        try {
            val payload = AdminBackendService.jsonHelper.encodeToString(mapOf("plan" to plan))
            AdminBackendService.makeHttpRequest("POST", "/admin/users/$userId/plan", payload, token)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
