package app.home

import com.drarirel.app.R
import com.drarirel.app.vpn.DrariRelService
import app.health.ConnectionState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeViewModel.refreshHostname() {
    isChecking.value = true
    // The hostname lookup runs on the IO dispatcher, so the blocking fetch stays off the caller's
    // thread.
    val hostname = withContext(Dispatchers.IO) { fetchHostname() }
    // A blank result counts as no hostname, the same as null.
    pendingSelection.value = if (hostname.isNullOrBlank()) null else hostname
    isChecking.value = false
    // A resolved hostname clears the DNS warning; a missing one while connected shows it.
    if (pendingSelection.value != null && statusMessageRes.value == R.string.dns_verification_failed) {
        statusMessageRes.value = null
    } else if (pendingSelection.value == null &&
        DrariRelService.connectionState.value == ConnectionState.Connected) {
        statusMessageRes.value = R.string.dns_verification_failed
    }
}

/** refreshHostname as the coroutine block that HomeStateObserver launches on Connected. */
class HostnameRefresher(private val viewModel: HomeViewModel, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.refreshHostname()
}
