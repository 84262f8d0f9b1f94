// Stands for the kotlinx.coroutines builder functions: a = CoroutineScope(), c = SupervisorJob(), s = launch (with its default mask), B = withContext.
package M4

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object y_2 {
    @JvmStatic
    fun a(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    @JvmStatic
    fun c(): CompletableJob = SupervisorJob()

    /** Bit 1 of [mask] leaves [context] at its default, bit 2 leaves [start] at its default. */
    @JvmStatic
    fun s(scope: CoroutineScope, context: CoroutineContext?, start: Int, block: suspend CoroutineScope.() -> Unit, mask: Int): h0_2 {
        val ctx = if (mask and 1 != 0) EmptyCoroutineContext else context!!
        val st = if (mask and 2 != 0) CoroutineStart.DEFAULT else CoroutineStart.entries[start]
        return h0_2(scope.launch(ctx, st, block))
    }

    @JvmStatic
    suspend fun <T> B(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContext(context, block)
}
