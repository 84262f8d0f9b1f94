package app.home

import android.util.Log
import com.drarirel.app.vpn.DrariRelService
import app.health.ConnectionState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun HomeViewModel.retryInForeground(delayMillis: Long) {
    delay(delayMillis)
    // The state is rechecked after the delay. Any recovery in the meantime cancels this retry.
    if (DrariRelService.connectionState.value != ConnectionState.Failed) return
    val isEnabled = entitlementCache.hasAccess()
    val hasActiveSubscription = currentEntitlementState.value.hasActiveSubscription
    val shouldRetry = shouldRetryOnFailurePreference.value
    if (isEnabled && hasActiveSubscription && shouldRetry) {
        // The counter grows only when all three conditions allow an actual reconnect.
        attemptCounter += 1
        Log.i("HomeViewModel", "Foreground retry #$attemptCounter after failure")
        connect()
    }
}

/**
 * retryInForeground as the coroutine block that HomeStateObserver launches after a failure. While
 * it waits with the retry preference on and access, the screen shows the failure as Reconnecting.
 */
class ForegroundRetryTask(
    private val delayMillis: Long,
    private val viewModel: HomeViewModel,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Without access (a 402 took it) no retry will connect, so the failure is shown as it is.
        viewModel.retryInFlight.value = viewModel.shouldRetryOnFailurePreference.value && viewModel.entitlementCache.hasAccess()
        try {
            viewModel.retryInForeground(delayMillis)
        } finally {
            viewModel.retryInFlight.value = false
        }
    }
}
