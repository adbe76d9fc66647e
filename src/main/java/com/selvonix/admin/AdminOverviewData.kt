package com.selvonix.admin

import kotlinx.serialization.Serializable

/**
 * Defaults let the overview decode when the response omits a count.
 */
@Serializable
data class AdminOverviewData(
    val total_users: Int = 0,
    val active_users: Int = 0,
    val total_bots: Int = 0,
    val active_bots: Int = 0
)
