// STAND-IN, not the real admin backend: a small in-memory replacement for the server that the
// library calls, so that its example and tests run on this machine. Google's and Telegram's
// sign-in checks, the Telegram bot, the machines that run the bots and the server, e-mail and
// Firebase are plain stand-ins below, each marked where it stands.
package com.selvonix.admin.stubs

import com.selvonix.admin.AdminAppConfig
import com.selvonix.admin.AdminBotItem
import com.selvonix.admin.AdminUserItem
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * Answers the admin backend's HTTP API from state kept in memory. Requests are served one at a
 * time on the server's own thread; only [announcements] is read from other threads.
 */
class AdminBackendStub private constructor(private val server: HttpServer) {
    private class Refusal(val status: Int, message: String) : Exception(message)
    private class TelegramSession(val pin: String, var accessToken: String? = null)

    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val random = SecureRandom()
    private val adminEmail = "admin@example.com"
    private val adminName = "Stand-in Admin"
    private var adminPassword = "admin123"
    private val tokens = mutableSetOf<String>()
    private val sessions = mutableMapOf<String, TelegramSession>()
    private val resetCodes = mutableMapOf<String, String>()
    private val resetTokens = mutableMapOf<String, String>()
    private var config = AdminAppConfig(telegram_bot_username = "AdminStandInBot", admin_google_emails = adminEmail)
    private val users = linkedMapOf(
        "u1" to AdminUserItem("u1", "alice@example.com", "Alice Moreau", "pro", "active", "2026-01-10T09:00:00Z"),
        "u2" to AdminUserItem("u2", "bob@example.com", "Bob Okafor", "free", "suspended", "2026-03-02T14:30:00Z"),
        "u3" to AdminUserItem("u3", "chen@example.com", "Chen Wei", "business", "active", "2026-06-21T18:45:00Z"),
    )
    private val bots = linkedMapOf(
        "b1" to AdminBotItem("b1", "Support Desk", "support_desk_bot", "active", 1520, "Alice Moreau", "2026-01-12T10:00:00Z"),
        "b2" to AdminBotItem("b2", "Daily Digest", "daily_digest_bot", "stopped", 310, "Bob Okafor", "2026-03-05T08:15:00Z"),
        "b3" to AdminBotItem("b3", "Shop Helper", "shop_helper_bot", "active", 87, "Chen Wei", "2026-07-01T12:00:00Z"),
    )

    /** Broadcasts as received, title then message. */
    val announcements = CopyOnWriteArrayList<Pair<String, String>>()

    /** The e-mails sent, as printed. */
    val outbox = CopyOnWriteArrayList<String>()

    /** The API URL last published to the apps (stand-in for Firebase). */
    @Volatile var publishedApiUrl: String? = null
        private set

    val port: Int get() = server.address.port

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val (status, reply) = try {
            200 to route(ex)
        } catch (e: Refusal) {
            e.status to buildJsonObject { put("detail", e.message) }
        } catch (e: Exception) {
            400 to buildJsonObject { put("detail", e.message ?: "Bad request") }
        }
        val bytes = reply.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): JsonObject {
        val method = ex.requestMethod
        val path = ex.requestURI.path
        val text = ex.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
        // As a strict JSON parser does, refuses control characters left raw inside strings.
        require(Regex("\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"").findAll(text).none { s -> s.value.any { it < ' ' } }) { "Invalid control character in JSON string" }
        val body = if (text.isBlank()) JsonObject(emptyMap()) else json.parseToJsonElement(text).jsonObject
        fun field(name: String) = (body[name] as? JsonPrimitive)?.contentOrNull
        var matchedId = ""
        fun matches(pattern: String) = Regex(pattern).matchEntire(path)?.also { matchedId = it.groupValues[1] } != null
        val limit = ex.requestURI.query?.split("&")?.firstOrNull { it.startsWith("limit=") }
            ?.removePrefix("limit=")?.toInt() ?: Int.MAX_VALUE

        if (path.startsWith("/admin/") && !path.startsWith("/admin/auth/")) {
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            if (token == null || token !in tokens) throw Refusal(401, "Not authenticated")
        }
        return when {
            method == "POST" && path == "/admin/auth/login" -> {
                if (field("email") != adminEmail || field("password") != adminPassword) throw Refusal(401, "Invalid email or password")
                signIn(adminName)
            }
            // Stand-in for Google: the id_token is not checked, only the config's admin list.
            method == "POST" && path == "/admin/auth/google" -> {
                val email = field("email").orEmpty().trim()
                val admins = config.admin_google_emails.split(",").map { it.trim() }
                if (admins.none { it.isNotEmpty() && it.equals(email, ignoreCase = true) }) throw Refusal(403, "$email is not an admin")
                signIn(field("full_name").orEmpty())
            }
            // Stand-in for Telegram's login widget: the hash is not checked.
            method == "POST" && path == "/admin/auth/telegram" -> {
                if (field("id") == null || field("hash") == null) throw Refusal(401, "Telegram authentication failed")
                val name = listOfNotNull(field("first_name"), field("last_name")).joinToString(" ").trim()
                signIn(name.ifEmpty { field("username").orEmpty() })
            }
            method == "POST" && path == "/admin/auth/telegram/session" -> {
                val sessionId = UUID.randomUUID().toString()
                val pin = "%06d".format(random.nextInt(1_000_000))
                sessions[sessionId] = TelegramSession(pin)
                data(buildJsonObject {
                    put("session_id", sessionId)
                    put("pin", pin)
                    put("deep_link", "https://t.me/${config.telegram_bot_username}?start=$sessionId")
                })
            }
            method == "GET" && matches("/admin/auth/telegram/session/([^/]+)") -> {
                val session = sessions[matchedId] ?: throw Refusal(404, "Session not found")
                val token = session.accessToken
                data(if (token == null) buildJsonObject { put("status", "pending") } else approved(token, "approved"))
            }
            // Stand-in for the admin confirming the PIN in the Telegram bot.
            method == "POST" && path == "/admin/auth/telegram/verify-pin" -> {
                val session = sessions.values.firstOrNull { it.accessToken == null && it.pin == field("pin") }
                    ?: throw Refusal(400, "Invalid or expired PIN")
                val token = newToken()
                session.accessToken = token
                data(approved(token, null))
            }
            method == "GET" && path == "/auth/telegram/config" -> data(buildJsonObject { put("bot_username", config.telegram_bot_username) })
            // Stand-in for e-mail: the code is printed on the console.
            method == "POST" && path == "/auth/forgot-password" -> {
                val email = field("email")
                if (email != adminEmail) throw Refusal(404, "No account with this email")
                val code = "%06d".format(random.nextInt(1_000_000))
                resetCodes[email] = code
                val mail = "to $email: your verification code is $code"
                outbox.add(mail)
                println("[stand-in e-mail] $mail")
                message("Verification code sent to $email")
            }
            method == "POST" && path == "/auth/verify-reset-code" -> {
                val email = field("email").orEmpty()
                if (resetCodes[email] == null || resetCodes[email] != field("code")) throw Refusal(400, "Invalid or expired verification code")
                val resetToken = UUID.randomUUID().toString()
                resetTokens[email] = resetToken
                data(buildJsonObject { put("reset_token", resetToken) })
            }
            method == "POST" && path == "/auth/reset-password" -> {
                val email = field("email").orEmpty()
                if (resetTokens[email] == null || resetTokens[email] != field("reset_token")) throw Refusal(400, "Invalid reset token")
                adminPassword = field("new_password").orEmpty()
                resetTokens.remove(email)
                message("Password reset successfully")
            }
            method == "GET" && path == "/admin/overview" -> data(buildJsonObject {
                put("total_users", users.size)
                put("active_users", users.values.count { it.status == "active" })
                put("total_bots", bots.size)
                put("active_bots", bots.values.count { it.status == "active" })
            })
            method == "GET" && path == "/admin/users" -> data(json.encodeToJsonElement(users.values.take(limit)))
            method == "POST" && matches("/admin/users/([^/]+)/(?:plan|status)") -> {
                val userId = matchedId
                val user = users[userId] ?: throw Refusal(404, "User not found")
                if (path.endsWith("/plan")) {
                    users[userId] = user.copy(plan = field("plan").orEmpty())
                    message("Plan updated")
                } else {
                    users[userId] = user.copy(status = field("status").orEmpty())
                    message("Status updated")
                }
            }
            method == "DELETE" && matches("/admin/users/([^/]+)") -> {
                users.remove(matchedId) ?: throw Refusal(404, "User not found")
                message("User deleted")
            }
            method == "GET" && path == "/admin/bots" -> data(json.encodeToJsonElement(bots.values.take(limit)))
            // Stand-in for the machines that run the bots: only the bot's status changes.
            method == "POST" && matches("/admin/bots/([^/]+)/action") -> {
                val botId = matchedId
                val bot = bots[botId] ?: throw Refusal(404, "Bot not found")
                when (val action = field("action").orEmpty()) {
                    "start", "restart" -> bots[botId] = bot.copy(status = "active")
                    "stop" -> bots[botId] = bot.copy(status = "stopped")
                    "delete" -> bots.remove(botId)
                    else -> throw Refusal(400, "Unknown action: $action")
                }
                message("Bot action '${field("action")}' completed")
            }
            // Stand-in for the server's own machines: the action is only printed.
            method == "POST" && path == "/admin/server/action" -> {
                val action = field("action").orEmpty()
                if (action.isBlank()) throw Refusal(400, "Unknown action")
                println("[stand-in server] $action")
                message("Server action '$action' completed")
            }
            method == "POST" && path == "/admin/broadcast" -> {
                val title = field("title").orEmpty()
                val text = field("message").orEmpty()
                if (title.isBlank() || text.isBlank()) throw Refusal(400, "Title and message are required")
                announcements.add(title to text)
                println("[broadcast] $title: $text")
                message("Broadcast published")
            }
            method == "GET" && path == "/admin/config" -> data(json.encodeToJsonElement(config))
            method == "POST" && path == "/admin/config" -> {
                config = json.decodeFromJsonElement(AdminAppConfig.serializer(), body)
                message("Config updated")
            }
            // Stand-in for Firebase: the URL is kept here instead of being published to the apps.
            method == "POST" && path == "/admin/firebase/api-url" -> {
                val url = field("api_url").orEmpty()
                if (url.isBlank()) throw Refusal(400, "api_url is required")
                publishedApiUrl = url
                message("API URL updated")
            }
            else -> throw Refusal(404, "Not found")
        }
    }

    private fun newToken() = UUID.randomUUID().toString().also { tokens.add(it) }

    private fun signIn(name: String) = data(buildJsonObject {
        put("token", newToken())
        put("admin_name", name)
    })

    private fun approved(token: String, status: String?) = buildJsonObject {
        if (status != null) put("status", status)
        put("access_token", token)
        putJsonObject("user") { put("full_name", adminName) }
    }

    private fun data(value: JsonElement) = buildJsonObject { put("data", value) }

    private fun message(text: String) = buildJsonObject { put("message", text) }

    companion object {
        /** Starts the stand-in on [port] of this machine's loopback address; 0 takes any free port. */
        fun start(port: Int = 0): AdminBackendStub {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val stub = AdminBackendStub(server)
            server.createContext("/") { stub.handle(it) }
            server.start()
            return stub
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val stub = start(args.firstOrNull()?.toInt() ?: 8000)
            println("Stand-in admin backend listening on http://localhost:${stub.port}")
        }
    }
}
