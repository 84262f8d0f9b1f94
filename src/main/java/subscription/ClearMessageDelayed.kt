/*
 * Waits four seconds in the calling coroutine, then clears the view model's current message.
 */
package subscription

import kotlinx.coroutines.delay

internal suspend fun SubscriptionViewModel.clearMessageDelayed() {
    delay(4000)
    message.value = null
}
