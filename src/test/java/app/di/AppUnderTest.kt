package app.di

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.FileProvider
import app.connect.AuthStore
import app.welcome.WelcomeViewModel
import com.drarirel.app.DrariRelApp
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.api.ReplacementApiServer

/**
 * The app as the tests run it: DrariRelApp (the Robolectric application) with its DI component, and the
 * replacement API server that the settings point it at. The component's singletons are built lazily, so the
 * settings made here are in place before any of them is.
 */
class AppUnderTest {
    val server: ReplacementApiServer = ReplacementApiServer.start(0)
    val app = RuntimeEnvironment.getApplication() as DrariRelApp

    init {
        System.setProperty("drarirel.api.base", server.baseUrl())
        System.setProperty("drarirel.api.domains", "")
        System.setProperty("drarirel.doh.url", server.baseUrl() + "/dns-query")
        System.setProperty("drarirel.update.url", server.baseUrl() + "/download/app.apk")
        // FileProvider keeps the roots it read in a static cache, which would still name the data
        // directory Robolectric made for an earlier test.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    val component: AppComponentImpl get() = app.generatedComponent() as AppComponentImpl

    /** A view model as the app's view model component builds it (SwitchingProvider group 1). */
    @Suppress("UNCHECKED_CAST")
    fun <T> viewModel(id: Int): T = SwitchingProvider(component, id, 1).get() as T

    /** Signs in as a guest the way the app's welcome step does (WelcomeViewModel); gives the token. */
    fun signInAsGuest(): String {
        val welcome = viewModel<WelcomeViewModel>(8)
        idleUntil("the guest sign-in") { welcome.state.value.isRecoveryAvailable }
        return AuthStore(app).accessToken!!
    }

    fun close() {
        runCatching { server.stop() }
        listOf("drarirel.api.base", "drarirel.api.domains", "drarirel.doh.url", "drarirel.update.url")
            .forEach(System::clearProperty)
    }
}

/** Runs the main looper until [done] holds, for a few seconds at most. */
fun idleUntil(what: String, timeoutMs: Long = 8_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        // A frame's worth of the main looper's clock, so Compose frames and posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        if (done()) return
        if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** The semantics trees of the activity's Compose screen and of the dialog shown over it. */
private fun screenNodes(activity: Activity): List<SemanticsNode> {
    fun find(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    val windows = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
    return windows.mapNotNull { find(it)?.semanticsOwner?.unmergedRootSemanticsNode }
}

private fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

/** The texts on the screen (and its dialog). */
fun screenTexts(activity: Activity): List<String> = screenNodes(activity).flatMap { it.texts() }

/** Clicks the element labelled exactly [label], as a tap would. */
fun clickOn(activity: Activity, label: String) {
    fun SemanticsNode.clickable(): SemanticsNode? =
        if (config.getOrNull(SemanticsActions.OnClick) != null && label in texts()) children.firstNotNullOfOrNull { it.clickable() } ?: this
        else children.firstNotNullOfOrNull { it.clickable() }
    val node = screenNodes(activity).firstNotNullOfOrNull { it.clickable() } ?: throw AssertionError("nothing labelled $label")
    node.config[SemanticsActions.OnClick].action!!.invoke()
}
