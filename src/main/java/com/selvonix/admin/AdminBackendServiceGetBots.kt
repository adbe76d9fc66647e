/*
 * Fetches the admin bot list on the IO dispatcher, and any exception from the request, parsing or
 * decoding comes back as Result.failure instead of being thrown.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

suspend fun AdminBackendService.getBots(limit: Int, token: String?): Result<List<AdminBotItem>> =
    withContext(Dispatchers.IO) {
        try {
            val res = makeHttpRequest("GET", "/admin/bots?limit=$limit", null, token)
            val root = jsonHelper.parseToJsonElement(res).jsonObject
            // A missing data key fails here, while an empty array yields an empty list.
            val dataArr = root["data"]?.jsonArray ?: throw Exception("No bots array")
            val list = jsonHelper.decodeFromString<List<AdminBotItem>>(dataArr.toString())
            Result.success(list)
        } catch (e: Exception) { Result.failure(e) }
    }
