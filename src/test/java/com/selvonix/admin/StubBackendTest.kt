package com.selvonix.admin

import com.selvonix.admin.stubs.AdminBackendStub
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach

/**
 * Starts a fresh stand-in backend on a free port for each test and points the library at it;
 * BASE_URL is put back afterwards.
 */
abstract class StubBackendTest {
    private val originalUrl = AdminBackendService.BASE_URL
    protected val backend: AdminBackendStub = AdminBackendStub.start(0)
    protected val backendUrl = "http://localhost:${backend.port}"

    @BeforeEach
    fun pointAtBackend() {
        AdminBackendService.BASE_URL = backendUrl
    }

    @AfterEach
    fun stopBackend() {
        backend.stop()
        AdminBackendService.BASE_URL = originalUrl
    }

    protected fun signIn(): String = runBlocking {
        AdminBackendService.login("admin@example.com", "admin123").getOrThrow().first
    }
}
