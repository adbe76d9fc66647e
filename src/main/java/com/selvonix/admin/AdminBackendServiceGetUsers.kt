/*
 * Fetches admin user records on the IO dispatcher, passing limit as a query parameter, and any
 * exception comes back as Result.failure.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

suspend fun AdminBackendService.getUsers(limit: Int, token: String?): Result<List<AdminUserItem>> =
    withContext(Dispatchers.IO) {
        try {
            // limit is inserted unchecked, so 25 gives /admin/users?limit=25, and zero or negative
            // values reach the server as they are.
            val res = makeHttpRequest("GET", "/admin/users?limit=$limit", null, token)
            val root = jsonHelper.parseToJsonElement(res).jsonObject
            val dataArr = root["data"]?.jsonArray ?: throw Exception("No users array")
            val list = jsonHelper.decodeFromString<List<AdminUserItem>>(dataArr.toString())
            Result.success(list)
        } catch (e: Exception) { Result.failure(e) }
    }
