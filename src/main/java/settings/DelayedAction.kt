package settings

import app.profile.ProfileViewModel
import kotlinx.coroutines.delay

// Calls reload on the view model after a four-second delay.
class DelayedAction(
    private val settings: ProfileViewModel,
) {
    suspend fun run() {
        // Cancelling the coroutine during this wait skips the reload.
        delay(4_000)
        settings.reload()
    }
}
