package app.main

import app.home.HomeViewModel
import app.home.ServerListRefresher
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The plain (not forced) server-list refresh that the home screen launches through
 * DispatchedAction 1. The continuation argument of the Java call site is not used.
 */
class HomeViewModelTask(
    private val viewModel: HomeViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ServerListRefresher(viewModel).run()
    }
}
