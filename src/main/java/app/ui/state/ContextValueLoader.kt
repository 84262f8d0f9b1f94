/*
 * Calls loadContextValue on the IO dispatcher and writes the result into the given MutableState
 * after returning to the caller's context.
 */
package app.ui.state

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContextValueLoader(
    private val context: Context,
    private val source: ContextValueSource,
) {

    suspend fun load(result: MutableState<Any?>) {
        val value = withContext(Dispatchers.IO) {
            loadContextValue(context, source)
        }
        result.value = value
    }
}
