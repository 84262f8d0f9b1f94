package app.health

import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Crash and error reporting. The app has no reporting backend: errors are logged, and handed to a
 * reporter only when one has been set in [current].
 */
object CrashReporter {
    interface Reporter {
        fun setKey(key: String, value: String)

        fun record(tag: String, error: Throwable)
    }

    @JvmField
    val current = MutableStateFlow<Reporter?>(null)

    @JvmField
    val instance: Lazy<Reporter?> = lazy { current.value }

    @JvmStatic
    fun record(tag: String, error: Throwable) {
        Log.w("CrashReporter", "$tag: ${error.javaClass.simpleName}: ${error.message}")
        current.value?.record(tag, error)
    }

    @JvmStatic
    fun report(tag: String, error: Throwable) = record(tag, error)
}
