package com.drarirel.app

import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import app.api.SomonApiClient
import app.connect.AuthStore
import app.device.NetworkInfoProvider
import app.di.AppComponentImpl
import app.health.ConnectionState
import com.drarirel.app.vpn.DrariRelService
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.api.ReplacementApiServer
import java.time.Duration
import java.time.Instant
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Shared setup of the app-level tests: the replacement API server and the settings that point the app at it. */
object AppTestSupport {
    private val settings = listOf(
        "drarirel.api.base", "drarirel.api.domains", "drarirel.doh.url", "drarirel.doh.bootstrap", "drarirel.probe.url",
        "drarirel.probe.urls", "drarirel.probe.directUrls", "drarirel.update.url", "drarirel.tun.dns",
    )

    fun startServer(): ReplacementApiServer {
        val server = ReplacementApiServer.start(0)
        val base = server.baseUrl()
        val values = listOf(base, "", "$base/dns-query", "127.0.0.1", "$base/generate_204", "$base/generate_204",
            "$base/generate_204", "$base/app.apk", "127.0.0.1")
        settings.zip(values).forEach { (key, value) -> System.setProperty(key, value) }
        DrariRelService.setState(ConnectionState.Disconnected)
        resetWorkManager()
        return server
    }

    /** WorkManager keeps its instance in static fields, which outlive each test's application in Robolectric's sandbox. */
    private fun resetWorkManager() {
        for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
            val field = WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }
            (field.get(null) as WorkManagerImpl?)?.let { workManager ->
                // Its database closes once the tasks already handed to it (start-up clean-up) are done.
                val drained = CountDownLatch(1)
                workManager.workTaskExecutor.serialTaskExecutor.execute { drained.countDown() }
                drained.await(5, TimeUnit.SECONDS)
                workManager.workDatabase.close()
            }
            field.set(null, null)
        }
    }

    fun stopServer(server: ReplacementApiServer) {
        // The connect a test started stops with it, so no later test sees its states.
        DrariRelService.connectionManager?.stopByUser()
        DrariRelService.connectionManager = null
        server.stop()
        settings.forEach { System.clearProperty(it) }
        DrariRelService.setState(ConnectionState.Disconnected)
        resetWorkManager()
    }

    fun app(): DrariRelApp = RuntimeEnvironment.getApplication() as DrariRelApp

    fun component(): AppComponentImpl = app().generatedComponent() as AppComponentImpl

    /** Signs in as a new guest through the app's API client and stores the token, as the welcome step does; returns it. */
    fun signIn(): String {
        val client = component().apiRouter.get() as SomonApiClient
        val token = runBlocking {
            client.execute("auth/guest", { client.guestRequest(null, null) }, { client.parseGuestAuth(it) }).accessToken
        }
        (component().dataStore.get() as AuthStore).accessToken = token
        return token
    }

    /** A guest account paid until [until] on the server, stored by the app's own status refresh. */
    fun subscribe(server: ReplacementApiServer, until: Instant = Instant.now().plus(Duration.ofDays(30))) {
        server.setSubscription(signIn(), "month", until)
        check(runBlocking { (component().networkInfoProvider.get() as NetworkInfoProvider).refresh() })
    }

    /** Idles the main looper (moving its clock on) until [done] holds or [timeoutMs] of real time pass. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }
}
