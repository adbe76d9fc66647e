/*
 * Requests the admin overview on the IO dispatcher and decodes the response's data object into
 * AdminOverviewData, returning any exception as Result.failure.
 */
package com.selvonix.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonObject

suspend fun AdminBackendService.getOverview(token: String?): Result<AdminOverviewData> =
    withContext(Dispatchers.IO) {
        try {
            val res = makeHttpRequest("GET", "/admin/overview", null, token)
            val root = jsonHelper.parseToJsonElement(res).jsonObject
            // An absent data key fails here, and data of another JSON type throws inside
            // jsonObject and is caught as well.
            val dataObj = root["data"]?.jsonObject ?: throw Exception("No data object")
            val overview = jsonHelper.decodeFromString<AdminOverviewData>(dataObj.toString())
            Result.success(overview)
        } catch (e: Exception) { Result.failure(e) }
    }
