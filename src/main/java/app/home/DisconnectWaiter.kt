/*
 * Handles a reconnect tap. When the tunnel is idle, it connects right away. Otherwise it
 * disconnects, polls the service state until Disconnected, and then connects again.
 */
package app.home

import com.drarirel.app.vpn.DrariRelService
import kotlinx.coroutines.delay
import app.health.ConnectionState

class DisconnectWaiter(private val viewModel: HomeViewModel) {

    suspend fun run() {
        var state = DrariRelService.connectionState.value
        // Every state apart from Connected, Connecting and Reconnecting counts as idle.
        if (state != ConnectionState.Connected &&
            state != ConnectionState.Connecting &&
            state != ConnectionState.Reconnecting
        ) {
            (viewModel as HomeViewModel).lastTapMs = 0L
            (viewModel as HomeViewModel).connect()
        } else {
            (viewModel as HomeViewModel).disconnect()
            // Wait up to 4 s for the tunnel to report Disconnected before connecting again.
            var elapsed = 0
            while (true) {
                state = DrariRelService.connectionState.value
                if (state == ConnectionState.Disconnected) {
                    break
                }
                // After 40 polls of 100 ms each, the loop gives up and connects again anyway.
                if (elapsed >= 4000) {
                    break
                }
                delay(100L)
                // elapsed counts only the delay time, so the real wait can last longer than 4000
                // ms.
                elapsed = elapsed + 100
            }
            (viewModel as HomeViewModel).lastTapMs = 0L
            (viewModel as HomeViewModel).connect()
        }
    }
}
