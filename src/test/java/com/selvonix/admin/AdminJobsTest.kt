package com.selvonix.admin

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.selvonix.admin.stubs.AdminBackendStub
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** One test a job of shared/jobs.md, through the library's calls as the admin app makes them. */
class AdminJobsTest : StubBackendTest() {
    private fun assertTokenWorks(token: String) = runBlocking {
        assertTrue(AdminBackendService.getOverview(token).isSuccess)
    }

    @Test
    fun passwordSignIn() = runBlocking {
        val isLoading = mutableStateOf(true)
        var signedIn: Pair<String, String>? = null
        loginAdmin(mutableStateOf(" admin@example.com "), mutableStateOf("admin123"), isLoading, { t, n -> signedIn = t to n }, mutableStateOf(""))
        assertFalse(isLoading.value)
        assertEquals("Stand-in Admin", signedIn!!.second)
        assertTokenWorks(signedIn!!.first)
    }

    @Test
    fun googleSignIn() = runBlocking {
        val (token, name) = AdminBackendService.loginWithGoogle("google-id-token", " Admin@Example.com ", " Ada Admin ").getOrThrow()
        assertEquals("Ada Admin", name)
        assertTokenWorks(token)
    }

    @Test
    fun telegramWidgetSignIn() = runBlocking {
        val authData = mapOf("id" to "4242", "first_name" to "Tele", "last_name" to "Gram", "auth_date" to "1765900000", "hash" to "f00d")
        val (token, name) = loginWithTelegram(authData).getOrThrow()
        assertEquals("Tele Gram", name)
        assertTokenWorks(token)
    }

    @Test
    fun telegramBotSessionSignIn() = runBlocking {
        val bot = AdminBackendService.getTelegramConfig().getOrThrow()
        val (sessionId, pin, deepLink) = AdminBackendService.createTelegramSession().getOrThrow()
        assertEquals("https://t.me/$bot?start=$sessionId", deepLink)
        assertEquals("AdminStandInBot", bot)
        VerifyTelegramPinLambda(pin).verify().getOrThrow()
        val (token, name) = AdminBackendService.checkTelegramSession(sessionId).getOrThrow()!!
        assertEquals("Stand-in Admin", name)
        assertTokenWorks(token)
    }

    @Test
    fun telegramPinSignIn() = runBlocking {
        val pin = AdminBackendService.createTelegramSession().getOrThrow().second
        val (token, name) = VerifyTelegramPinLambda(" $pin ").verify().getOrThrow()
        assertEquals("Stand-in Admin", name)
        assertTokenWorks(token)
    }

    @Test
    fun passwordReset() = runBlocking {
        val email = mutableStateOf("admin@example.com")
        val step = mutableIntStateOf(1)
        val info = mutableStateOf("")
        val error = mutableStateOf("")
        val resetToken = mutableStateOf("")
        requestPasswordReset(email, mutableStateOf(true), info, step, error)
        assertEquals(2, step.intValue)
        assertEquals("Verification code sent to admin@example.com", info.value)
        val code = Regex("\\d{6}$").find(backend.outbox.last())!!.value
        confirmResetCode(email, mutableStateOf(code), mutableStateOf(true), resetToken, info, step, error)
        assertEquals(3, step.intValue)
        var done = ""
        completePasswordReset(email, resetToken, mutableStateOf("n3w-pass"), mutableStateOf(true), { done = it }, error)
        assertEquals("Password reset successfully", done)
        assertEquals("", error.value)
        assertTrue(AdminBackendService.login("admin@example.com", "n3w-pass").isSuccess)
        assertTrue(AdminBackendService.login("admin@example.com", "admin123").isFailure)
    }

    @Test
    fun dashboardOverview() = runBlocking {
        assertEquals(AdminOverviewData(3, 2, 3, 2), AdminBackendService.getOverview(signIn()).getOrThrow())
    }

    @Test
    fun userManagement() = runBlocking {
        val token = signIn()
        assertEquals(listOf("u1", "u2"), AdminBackendService.getUsers(2, token).getOrThrow().map { it.id })
        updateUserPlan("business", "u2", token).getOrThrow()
        updateUserStatus("active", "u2", token).getOrThrow()
        AdminBackendService.deleteUser("u1", token).getOrThrow()
        val users = AdminBackendService.getUsers(10, token).getOrThrow()
        assertEquals(listOf("u2", "u3"), users.map { it.id })
        assertEquals("business" to "active", users[0].plan to users[0].status)
    }

    @Test
    fun botManagement() = runBlocking {
        val token = signIn()
        AdminBackendService.executeBotAction("stop", "b1", token).getOrThrow()
        AdminBackendService.executeBotAction("delete", "b3", token).getOrThrow()
        val bots = AdminBackendService.getBots(10, token).getOrThrow()
        assertEquals(listOf("b1" to "stopped", "b2" to "stopped"), bots.map { it.id to it.status })
        assertEquals(1520, bots[0].subscribers_count)
    }

    @Test
    fun serverAction() = runBlocking {
        assertEquals("Server action 'restart_workers' completed", AdminBackendService.executeServerAction("restart_workers", signIn()).getOrThrow())
    }

    @Test
    fun broadcastAnnouncement() = runBlocking {
        val title = mutableStateOf(" Maintenance ")
        val message = mutableStateOf("Back at 10:00.")
        val isSending = mutableStateOf(true)
        val success = mutableStateOf("")
        val error = mutableStateOf("")
        publishBroadcast("not-a-token", title, message, isSending, success, error)
        assertEquals("Not authenticated" to "", error.value to success.value)
        assertEquals(" Maintenance " to "Back at 10:00.", title.value to message.value)
        publishBroadcast(signIn(), title, message, isSending, success, error)
        assertEquals(listOf("Maintenance" to "Back at 10:00."), backend.announcements)
        assertEquals("Broadcast published to all app instances!", success.value)
        assertEquals("" to "", title.value to message.value)
        assertFalse(isSending.value)
    }

    @Test
    fun appConfiguration() = runBlocking {
        val token = signIn()
        val changed = AdminBackendService.getConfig(token).getOrThrow().copy(maintenance_mode = true, notice = "Back soon")
        updateConfig(changed, token).getOrThrow()
        assertEquals(changed, AdminBackendService.getConfig(token).getOrThrow())
    }

    @Test
    fun switchingTheApiUrl() = runBlocking {
        val other = AdminBackendStub.start(0)
        try {
            val token = signIn()
            val otherUrl = "http://localhost:${other.port}"
            assertEquals(otherUrl, updateFirebaseApiUrl(" $otherUrl/ ", token).getOrThrow())
            assertEquals(otherUrl, AdminBackendService.BASE_URL)
            // The token was issued by the first backend: the next call goes to the other one.
            assertEquals("Not authenticated", AdminBackendService.getOverview(token).exceptionOrNull()?.message)
            assertEquals(otherUrl, backend.publishedApiUrl)
        } finally {
            other.stop()
        }
    }
}
