package app.di

import app.listen.ConnectionStateListener
import com.drarirel.app.DrariRelApp
import com.drarirel.app.vpn.DrariRelService
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun observeConnectionState(app: DrariRelApp) {
    // Suspends while collecting; each state goes to ConnectionStateListener.
    DrariRelService.connectionState.collect(ConnectionStateListener(1, app))
}

/**
 * The coroutine that DrariRelApp launches on its application scope: it runs observeConnectionState
 * for the life of the process. The continuation argument of the Java call site is not used.
 */
class ObserveConnectionState(
    private val app: DrariRelApp,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = observeConnectionState(app)
}
