package expiry

import android.content.Context
import android.util.Log
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.drarirel.app.notifications.ExpiryReminderWorker
import java.util.concurrent.TimeUnit

/**
 * Schedules the reminders before the subscription ends: one ExpiryReminderWorker per entry of
 * [reminders] (days before expiry), each as unique work that a new schedule replaces.
 */
object ExpiryNotifier {
    @JvmField
    val reminders: List<Int> = listOf(3, 1)

    private const val DAY_MS = 24L * 60L * 60L * 1000L

    /**
     * With reminders off, no known expiry or an expiry in the past, the pending reminders are
     * cancelled. Otherwise each reminder whose time is still ahead is (re)scheduled.
     */
    @JvmStatic
    fun schedule(context: Context, expiresAtMs: Long, enabled: Boolean?) {
        val workManager = WorkManager.getInstance(context)
        val now = System.currentTimeMillis()
        for (daysBefore in reminders) {
            val name = "somon_expiry_reminder_$daysBefore"
            val delay = expiresAtMs - daysBefore * DAY_MS - now
            if (enabled != true || expiresAtMs <= now || delay <= 0L) {
                workManager.cancelUniqueWork(name)
                continue
            }
            val request = OneTimeWorkRequest.Builder(ExpiryReminderWorker::class.java)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(workDataOf("days_before" to daysBefore, "expires_at" to expiresAtMs))
                .build()
            workManager.enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request)
            Log.i("ExpiryNotifier", "reminder $daysBefore d before $expiresAtMs in $delay ms")
        }
    }
}
