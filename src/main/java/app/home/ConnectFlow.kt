/*
 * Runs the connect sequence for the home view model. It first waits briefly for a server refresh
 * that may still be running, then copies the known servers into the registry. It fetches servers
 * within a time bound only when both the registry and the cached profile are empty. Next it asks
 * the engine to connect, passing any forced server and transport. A paywall response with code 402
 * locks the screen. The finally block always clears both connecting flags, even when an exception
 * is rethrown.
 */
package app.home

import android.util.Log
import com.drarirel.app.data.api.ApiException
import com.drarirel.app.vpn.DrariRelService
import kotlinx.coroutines.withTimeoutOrNull
import app.health.ConnectionState

class ConnectFlow(private val viewModel: HomeViewModel) {

    suspend fun run() {
        try {
            // withinMs returning false means the refresh did not finish within 2500 ms; the flow
            // logs this and carries on with the current list.
            val alive = withinMs(
                block = (viewModel as HomeViewModel).isRefreshing,
                timeoutMs = (2500).toLong()
            )
            if (!alive) {
                Log.i("HomeViewModel", "Server list refresh still running after 2500ms; connecting with the cached list")
            }
            // The registry is updated only with a non-empty list, so an empty list never
            // overwrites it.
            if ((viewModel as HomeViewModel).servers.value.isNotEmpty()) {
                viewModel.registry.updateServers(viewModel.servers.value)
            }
            // A validated profile for the current network type counts as the warm cache.
            val isCached = viewModel.configRepo.loadValidatedProfile(
                viewModel.connectionManager.currentNetworkType()
            ) != null
            if (viewModel.registry.loadServers().isEmpty() && !isCached) {
                Log.i("HomeViewModel", "Registry empty + no warm cache; bounded /servers fetch (<=3000ms)")
                // A timeout here yields null and does not throw, so the connect attempt still goes
                // ahead.
                withTimeoutOrNull((3000).toLong()) {
                    (viewModel as HomeViewModel).refreshServers(false)
                }
                if ((viewModel as HomeViewModel).servers.value.isNotEmpty()) {
                    viewModel.registry.updateServers(viewModel.servers.value)
                } else {
                    Log.w("HomeViewModel", "Server fetch empty/timed out; engine will use cache/emergency")
                }
            }
            try {
                val forcedId = pickServerId(
                    selectedId = (viewModel as HomeViewModel).selectedServerId.value,
                    list = (viewModel as HomeViewModel).servers.value
                )
                val engine = (viewModel as HomeViewModel).engine
                val value = viewModel.connectionManager.currentNetworkType()
                // A transport name is passed only together with a forced server id.
                val forcedName = if (forcedId == null) null else viewModel.selectedTransport.value
                val isConnected = engine.connect(
                    value,
                    forcedId,
                    forcedName
                )
                // A false result shows a status message, but isLocked is left unchanged.
                if (!isConnected) {
                    (viewModel as HomeViewModel).statusMessageRes.value = (2131624037).toInt()
                }
            } catch (exception: ApiException) {
                // Any ApiException other than code 402 propagates to the caller after the finally
                // block runs.
                if (exception.code != 402) {
                    throw exception
                }
                Log.i("HomeViewModel", "Connect blocked by paywall (HTTP 402)")
                (viewModel as HomeViewModel).isLocked.value = true
                (viewModel as HomeViewModel).statusMessageRes.value = (2131624045).toInt()
                // Setting the service to Failed informs observers of the service state as well as
                // this view model.
                DrariRelService.setState(ConnectionState.Failed)
            }
        } finally {
            (viewModel as HomeViewModel).isConnecting.value = false
            viewModel.connectionManager.connectInProgress = false
        }
    }
}
