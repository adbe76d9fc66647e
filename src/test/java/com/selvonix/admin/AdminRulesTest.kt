package com.selvonix.admin

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/** The rules and error paths that the jobs rest on. */
class AdminRulesTest : StubBackendTest() {
    @Test
    fun refusalsReachTheCallerAsTheirDetail() = runBlocking {
        val isLoading = mutableStateOf(true)
        val error = mutableStateOf("")
        var called = false
        loginAdmin(mutableStateOf("admin@example.com"), mutableStateOf("wrong"), isLoading, { _, _ -> called = true }, error)
        assertEquals("Invalid email or password", error.value)
        assertFalse(isLoading.value)
        assertFalse(called)
        assertEquals("Not authenticated", AdminBackendService.getUsers(10, "not-a-token").exceptionOrNull()?.message)
    }

    @Test
    fun resetStepsMoveOnlyOnSuccess() = runBlocking {
        val step = mutableIntStateOf(1)
        val error = mutableStateOf("")
        requestPasswordReset(mutableStateOf("nobody@example.com"), mutableStateOf(true), mutableStateOf(""), step, error)
        assertEquals(1 to "No account with this email", step.intValue to error.value)

        val email = mutableStateOf("admin@example.com")
        requestPasswordReset(email, mutableStateOf(true), mutableStateOf(""), step, error)
        val code = Regex("\\d{6}$").find(backend.outbox.last())!!.value
        val wrong = if (code == "000000") "111111" else "000000"
        val resetToken = mutableStateOf("")
        confirmResetCode(email, mutableStateOf(wrong), mutableStateOf(true), resetToken, mutableStateOf(""), step, error)
        assertEquals(2 to "Invalid or expired verification code", step.intValue to error.value)
        assertEquals("", resetToken.value)
    }

    @Test
    fun broadcastTextArrivesAsWritten() = runBlocking {
        val title = "Say \"hi\" \\ to C:\\new\nsoon"
        val message = "Line one \"quoted\"\r\nLine two \\ with \\\" both\tand a tab"
        AdminBackendService.broadcastAnnouncement(title, message, signIn()).getOrThrow()
        assertEquals(listOf(title to message), backend.announcements)
    }

    @Test
    fun telegramFallbacksAndPendingSession() = runBlocking {
        val sessionId = AdminBackendService.createTelegramSession().getOrThrow().first
        assertNull(AdminBackendService.checkTelegramSession(sessionId).getOrThrow())
        assertEquals("Invalid or expired PIN", VerifyTelegramPinLambda("not-a-pin").verify().exceptionOrNull()?.message)
        AdminBackendService.BASE_URL = "http://localhost:" + ServerSocket(0).use { it.localPort }
        assertEquals("BuilderAppOfBot", AdminBackendService.getTelegramConfig().getOrThrow())
    }

    @Test
    fun refusedUrlChangeKeepsTheOldUrl() = runBlocking {
        val refused = updateFirebaseApiUrl("http://localhost:1/api/", "not-a-token")
        assertEquals("Not authenticated", refused.exceptionOrNull()?.message)
        assertEquals(backendUrl, AdminBackendService.BASE_URL)
    }
}
