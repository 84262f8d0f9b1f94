package app.home

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The forced server-list refresh (ForceServerRefresh) that the home screen launches through
 * DispatchedAction 0. The continuation argument of the Java call site is not used.
 */
class RefreshJob(
    private val viewModel: HomeViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ForceServerRefresh(viewModel).run()
    }
}
