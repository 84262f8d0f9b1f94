package com.drarirel.app.vpn

import android.app.Application
import android.app.Service
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Plays the system for the tunnel tests on the main thread: starts the services the app asks for (each built once,
 * each start with a new id) and runs the main looper while a test waits.
 */
class ServiceDriver(private val app: Application) {
    val services = LinkedHashMap<String, ServiceController<Service>>()
    var startId = 0
        private set

    /** Runs [block] off the main thread while the main thread plays the system; gives its result. */
    fun <T> background(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        drive { job.isCompleted }
        return runBlocking { job.await() }
    }

    /** Waits up to [timeoutMs] for [done] while the main thread plays the system; [detail] tells of a timeout. */
    fun drive(timeoutMs: Long = 60_000L, detail: () -> String = { "" }, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out ${detail()}" }
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                val name = intent.component!!.className
                @Suppress("UNCHECKED_CAST")
                val controller = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>).create() }
                controller.withIntent(intent).startCommand(0, ++startId)
            }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun destroy() = services.values.forEach { it.destroy() }
}
