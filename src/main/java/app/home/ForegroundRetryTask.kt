package app.home

import android.util.Log
import com.drarirel.app.vpn.DrariRelService
import app.health.ConnectionState
import kotlinx.coroutines.delay

internal suspend fun HomeViewModel.retryInForeground(delayMillis: Long) {
    delay(delayMillis)
    // The state is rechecked after the delay. Any recovery in the meantime cancels this retry.
    if (DrariRelService.connectionState.value != ConnectionState.Failed) return
    val isEnabled = entitlementCache.isEnabled
    val hasActiveSubscription = connectionManager.account.hasActiveSubscription.value
    val shouldRetry = shouldRetryOnFailurePreference.value
    if (isEnabled && hasActiveSubscription && shouldRetry) {
        // The counter grows only when all three conditions allow an actual reconnect.
        attemptCounter += 1
        Log.i("HomeViewModel", "Foreground retry #$attemptCounter after failure")
        connect()
    }
}
