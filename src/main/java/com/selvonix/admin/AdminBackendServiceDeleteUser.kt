/*
 * Deletes a user by id with a DELETE request carrying the token, and returns any caught exception
 * as a failure.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AdminBackendService.deleteUser(userId: String, token: String): Result<Unit> = withContext(Dispatchers.IO) {
    try {
        makeHttpRequest("DELETE", "/admin/users/$userId", token = token)
        Result.success(Unit)
    } catch (e: Exception) { Result.failure(e) }
}
