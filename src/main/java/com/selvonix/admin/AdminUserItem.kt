package com.selvonix.admin

import kotlinx.serialization.Serializable

/**
 * Defaults let entries decode when the response omits a field.
 */
@Serializable
data class AdminUserItem(
    val id: String = "",
    val email: String = "",
    val full_name: String = "",
    val plan: String = "free",
    val status: String = "active",
    val created_at: String? = null
)
