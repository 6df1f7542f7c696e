package com.quavedor

import android.os.Looper
import com.quavedor.utils.MySharedPreferance
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Test helper: starts the stub shop server (stubs/shop_server.py) once for the test JVM, points the app at it
 * through the quavedor.api.host setting, calls it directly to set up or check its state, and waits on the app.
 */
object Shop {
    val host: String

    init {
        val process = ProcessBuilder("python3", "stubs/shop_server.py", "0").redirectErrorStream(true).start()
        val line = process.inputStream.bufferedReader().readLine() ?: error("stub server did not start")
        host = "http://" + line.substringAfter("listening on ").trim()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        System.setProperty("quavedor.api.host", host)
    }

    /** Calls the stub like the app does (query for GET, form for POST) and answers its JSON, errors included. */
    fun call(method: String, path: String, vararg params: Pair<String, String>): JSONObject {
        val form = params.joinToString("&") { URLEncoder.encode(it.first, "UTF-8") + "=" + URLEncoder.encode(it.second, "UTF-8") }
        val c = URL("$host/api/$path" + if (method == "GET") "?$form" else "").openConnection() as HttpURLConnection
        c.requestMethod = method
        if (method == "POST") {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(form.toByteArray()) }
        }
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return JSONObject(stream.bufferedReader().readText())
    }

    private var users = 0

    /** Registers and verifies a new user through the stub; answers its e-mail. The password is "secret1". */
    fun newUser(domain: String = "example.com"): String {
        val email = "user${++users}.${System.nanoTime()}@$domain"
        call("POST", "register", "email" to email, "password" to "secret1", "first_name" to "Ann",
            "last_name" to "Lee", "phone" to "9876543210")
        call("POST", "verify", "email" to email, "otp" to mail(email))
        return email
    }

    /** The code in the last mail the shop sent to [email] (the stub's outbox), as the user reads it. */
    fun mail(email: String) = call("GET", "stub/mail", "email" to email).getString("otp")

    fun token(email: String) = call("POST", "login", "email" to email, "password" to "secret1").getString("access_token")

    /** Stores what the login screen keeps after logging [email] in (no password): the next start enters with it. */
    fun storeLogin(prefs: MySharedPreferance, email: String) {
        val answer = call("POST", "login", "email" to email, "password" to "secret1")
        prefs.savePreferancce(prefs.email, email)
        prefs.savePreferancce(prefs.access_token, answer.getString("access_token"))
        prefs.savePreferancce(prefs.profile_data, answer.getJSONObject("profile").toString())
    }

    /** Runs the main looper until the condition holds, while the app's network calls finish on their threads. */
    fun waitUntil(what: String = "condition", seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** What the app prints while the block runs. */
    fun printed(block: () -> Unit): String {
        val out = System.out
        val log = java.io.ByteArrayOutputStream()
        System.setOut(java.io.PrintStream(log, true))
        try { block() } finally { System.setOut(out) }
        return log.toString()
    }
}
