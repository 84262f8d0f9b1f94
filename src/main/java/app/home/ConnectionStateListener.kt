/*
 * Folds each service connection state into currentEntitlementState via withState while collection
 * runs.
 */
package app.home

import com.drarirel.app.vpn.DrariRelService
import kotlinx.coroutines.flow.update

internal suspend fun HomeViewModel.listenConnectionState() {
    DrariRelService.connectionState.collect { state ->
        currentEntitlementState.update { it.withState(state) }
    }
}
