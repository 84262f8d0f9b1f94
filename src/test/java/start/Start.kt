package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.connect.AuthStore
import com.drarirel.app.AppTestSupport
import com.drarirel.app.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README "Start"): the replacement API server on 127.0.0.1, the app and its
 * MainActivity in Robolectric, a picture of the main window in target/start.png and the screen's
 * texts on stdout. Not a test: Surefire's default includes skip this name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class Start {
    @Test
    fun start() {
        val server = AppTestSupport.startServer()
        try {
            println("Replacement API server: ${server.baseUrl()}")
            // A returning user: a guest account on the replacement server, the welcome steps done.
            AppTestSupport.signIn()
            (AppTestSupport.component().dataStore.get() as AuthStore).prefs.edit().putBoolean("onboarding_done", true).apply()

            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The screen loads its data on background threads: the main looper runs for a few seconds.
            AppTestSupport.idleUntil(4_000) { false }

            val decor = activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val png = File("target/start.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture of the main window: ${png.absolutePath} (${decor.width}x${decor.height})")
            println("Texts on the screen:")
            composeRoots(decor).forEach { printTexts(it.semanticsOwner.unmergedRootSemanticsNode) }
        } finally {
            AppTestSupport.stopServer(server)
        }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  " + it.text) }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("  [$it]") }
        node.children.forEach { printTexts(it) }
    }
}
