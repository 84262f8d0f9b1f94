package app.device

import android.content.Context
import kotlinx.coroutines.flow.SharedFlow
import playbilling.PlayBilling

/**
 * The app's side of Google Play Billing (through the billing stand-in): availability, owned
 * purchases, the purchase flow and its results.
 */
class AppInfoProvider(private val context: Context) {

    fun isGoogleBillingAvailable(): Boolean = PlayBilling.available

    suspend fun queryActivePurchases(): List<PlayBilling.Purchase> = PlayBilling.queryPurchases()

    fun launchPurchase(productId: String) = PlayBilling.launchPurchase(productId)

    val purchaseResults: SharedFlow<PlayBilling.PurchaseResult> get() = PlayBilling.purchaseResults
}
