/*
 * Serializable bot record whose fields all have defaults, so JSON lacking any key still decodes.
 */
package com.selvonix.admin

import kotlinx.serialization.Serializable

@Serializable
data class AdminBotItem(
    val id: String = "",
    val name: String = "",
    val username: String = "",
    val status: String = "active",
    val subscribers_count: Int = 0,
    val tenant_name: String = "",
    val created_at: String? = null
)
