package app.home

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ForceServerRefresh(
    private val viewModel: HomeViewModel,
    completion: Continuation<*>? = null,
) : suspend (CoroutineScope) -> Unit {

    /** As the coroutine block that DispatchedAction launches. */
    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * Forced refresh. ServerListRefresher calls the same method with false.
     */
    suspend fun run() {
        (viewModel as HomeViewModel).refreshServers(true)
    }
}
