// Stand-in for Google Play Billing (com.android.billingclient), which cannot run on this host: no
// Play Store, no purchases. Billing answers unpaid: no owned purchases, and a purchase flow ends
// without a purchase. Only a test's own call (setOwnedPurchases, payNextPurchase, available) changes
// that.
package playbilling

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object PlayBilling {
    /** A Play purchase: the product bought and the token the server verifies. */
    class Purchase(val productId: String, val purchaseToken: String)

    /** The end of a purchase flow. */
    sealed interface PurchaseResult {
        class Purchased(val purchase: Purchase) : PurchaseResult
        object Canceled : PurchaseResult
    }

    /** Whether the billing service answers; a test may turn it off. */
    @Volatile
    @JvmStatic
    var available: Boolean = true

    private val owned = mutableListOf<Purchase>()

    @Volatile
    private var nextPurchaseToken: String? = null

    private val results = MutableSharedFlow<PurchaseResult>(extraBufferCapacity = 8)

    /** The results of purchase flows, as Play's PurchasesUpdatedListener reports them. */
    val purchaseResults: SharedFlow<PurchaseResult> get() = results

    /** The owned, unconsumed purchases (queryPurchasesAsync); empty unless a test set some. */
    @JvmStatic
    fun queryPurchases(): List<Purchase> = synchronized(owned) { owned.toList() }

    /** Starts a purchase flow; it ends canceled unless a test paid for the next one. */
    @JvmStatic
    fun launchPurchase(productId: String) {
        val token = nextPurchaseToken
        nextPurchaseToken = null
        if (!available || token == null) {
            results.tryEmit(PurchaseResult.Canceled)
            return
        }
        val purchase = Purchase(productId, token)
        synchronized(owned) { owned.add(purchase) }
        results.tryEmit(PurchaseResult.Purchased(purchase))
    }

    /** Test hook: the owned purchases that queryPurchases reports. */
    @JvmStatic
    fun setOwnedPurchases(purchases: List<Purchase>) {
        synchronized(owned) {
            owned.clear()
            owned.addAll(purchases)
        }
    }

    /** Test hook: the next purchase flow succeeds with this purchase token. */
    @JvmStatic
    fun payNextPurchase(purchaseToken: String) {
        nextPurchaseToken = purchaseToken
    }
}
