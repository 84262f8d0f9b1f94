package app.welcome

import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Hands the recovery JSON (WelcomeViewModel.buildRecoveryPayload) to an app of the user's choice,
 * so it is kept outside the app: a file manager, notes, a message to oneself.
 */
object RecoveryExport {
    @JvmStatic
    fun share(context: Context, payload: String?) {
        if (payload.isNullOrBlank()) return
        val send = Intent(Intent.ACTION_SEND)
            .setType("application/json")
            .putExtra(Intent.EXTRA_TEXT, payload)
            .putExtra(Intent.EXTRA_TITLE, "recovery.json")
        val chooser = Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(chooser)
        } catch (e: Exception) {
            Log.w("WelcomeViewModel", "no app to keep the recovery id: ${e.message}")
        }
    }
}
