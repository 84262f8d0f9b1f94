/*
 * Shows a one-time reminder with the user's public id between five and thirty minutes after first
 * launch, unless saving the id was confirmed. The flags are read, the wait runs to the five-minute
 * mark, and the flags are read again because they may change during the wait.
 */
package app.di

import androidx.compose.runtime.MutableState as a0_2
import app.connect.AuthStore
import kotlinx.coroutines.delay

suspend fun delayedReminderCheck(store: AuthStore, statusState: a0_2<String?>) {
    val prefs = store.prefs
    val confirmed = prefs.getBoolean("id_saved_confirmed", false)
    val alreadyShown = prefs.getBoolean("delayed_reminder_shown", false)
    val launchedAt = prefs.getLong("first_launch_at", 0L)
    val elapsed = System.currentTimeMillis() - launchedAt

    if (!confirmed && !alreadyShown && launchedAt > 0L) {
        if (elapsed <= 30L * 60_000L) {
            // Launched 2 min ago waits 3 min, while launched 10 min ago gives a negative value
            // that coerceIn turns into 0.
            delay(
                ((5L * 60_000L) - elapsed).coerceIn(
                    0L,
                    5L * 60_000L
                )
            )

            // Повторная проверка после задержки, если условие для хранилища ещё актуально.
            val nowConfirmed = prefs.getBoolean("id_saved_confirmed", false)
            val nowShown = prefs.getBoolean("delayed_reminder_shown", false)
            val nowLaunchedAt = prefs.getLong("first_launch_at", 0L)
            val delayedElapsed = System.currentTimeMillis() - nowLaunchedAt
            if (
                !nowConfirmed &&
                !nowShown &&
                nowLaunchedAt > 0L &&
                delayedElapsed >= 5L * 60_000L &&
                delayedElapsed <= 30L * 60_000L
            ) {
                val shortId = store.getPublicId()
                val id = (shortId ?: "").trim()
                // A blank id sets no flag, so a later run can still show the reminder.
                if (id.isNotEmpty()) {
                    prefs.edit().putBoolean("delayed_reminder_shown", true).apply()
                    statusState.value = id
                }
            }
        }
    }
}
