package subscription

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

/**
 * "Pay with Google Play" when the direct payment is not available: opens the app's Play Store page,
 * where the subscription is sold. Kind 1 comes from the plan list, kind 0 (ContextAction) from the
 * plan dialog.
 */
class ContextCallback(private val context: Context, private val kind: Int) : () -> Unit {
    override fun invoke() = openPlayStore(context)
}

/** The same action as [ContextCallback], built by the plan dialog. */
class ContextAction(private val context: Context, private val kind: Int) : () -> Unit {
    override fun invoke() = openPlayStore(context)
}

internal fun openPlayStore(context: Context) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent)
    } catch (e: Exception) {
        Log.w("SubscriptionVM", "no store app: ${e.message}")
    }
}
