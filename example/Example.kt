// The library's short example: signs in to the backend at the address given as the first argument,
// as the admin app's login screen would, then prints the overview and the users.
package com.selvonix.admin.example

import androidx.compose.runtime.mutableStateOf
import com.selvonix.admin.AdminBackendService
import com.selvonix.admin.getOverview
import com.selvonix.admin.getUsers
import com.selvonix.admin.loginAdmin
import kotlinx.coroutines.runBlocking

fun main(args: Array<String>) = runBlocking {
    AdminBackendService.BASE_URL = args.firstOrNull() ?: AdminBackendService.BASE_URL
    val errorMessage = mutableStateOf("")
    var token = ""
    loginAdmin(mutableStateOf("admin@example.com"), mutableStateOf("admin123"), mutableStateOf(true), { t, name ->
        token = t
        println("Signed in as $name")
    }, errorMessage)
    if (token.isEmpty()) error("Sign-in failed: ${errorMessage.value}")
    println("Overview: ${AdminBackendService.getOverview(token).getOrThrow()}")
    AdminBackendService.getUsers(50, token).getOrThrow().forEach { println("User: $it") }
}
