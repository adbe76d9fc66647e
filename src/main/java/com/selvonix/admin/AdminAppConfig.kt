/*
 * Holds admin-controlled app settings: a maintenance switch, a minimum version string, a notice,
 * feature on/off flags, and bot and admin email strings.
 */
package com.selvonix.admin

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that leaves a key out still succeeds and uses
 * the value given here.
 */
@Serializable
data class AdminAppConfig(
    val maintenance_mode: Boolean = false,
    val min_version: String = "1.0.0",
    val notice: String = "",
    val ai_bot_creation: Boolean = true,
    val telegram_session_login: Boolean = true,
    val telegram_web_login: Boolean = true,
    val bot_marketplace: Boolean = true,
    val payment_gateway: Boolean = true,
    val mcp_tools: Boolean = true,
    val broadcast_studio: Boolean = true,
    val user_registration: Boolean = true,
    val free_tier_enabled: Boolean = true,
    val telegram_bot_username: String = "",
    val telegram_bot_token: String = "",
    val admin_google_emails: String = "",
)
