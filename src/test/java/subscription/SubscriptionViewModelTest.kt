/*
 * A Robolectric test that takes the subscription view model through a paywall session. A guest
 * refreshes entitlements and gets the server's EXPIRED status on the free plan. A Play purchase
 * flow then ends without a purchase and leaves that status as it was. Finally, a promo code the
 * server has registered makes the subscription ACTIVE on the month plan. The screen scope collects
 * the state for the whole test and is cancelled in tearDown before the app under test closes.
 */
package subscription

import androidx.compose.runtime.mutableStateOf
import app.billing.SubscriptionStatus
import app.di.ActionTask
import app.di.AppUnderTest
import app.di.idleUntil
import com.drarirel.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionViewModelTest {
    private lateinit var t: AppUnderTest
    // What the screen's collectAsState does: keeps the view model's state flowing.
    private val screen = CoroutineScope(Dispatchers.Main)

    @Before
    fun setUp() {
        t = AppUnderTest()
    }

    @After
    fun tearDown() {
        // Stops the collector before t is closed.
        screen.cancel()
        t.close()
    }

    @Test
    fun paywallShowsUnpaidUntilARegisteredPromoCode() {
        t.signInAsGuest()
        val vm = t.viewModel<SubscriptionViewModel>(7)
        screen.launch { vm.subscriptionState.collect {} }
        val state = { vm.subscriptionState.value }

        // The Play purchases (none: billing answers unpaid), then the server's subscription status.
        vm.refreshEntitlements(true)
        idleUntil("the status refresh") {
            // Requires the status request to appear and busy to be false, so the state is read
            // only after the refresh has finished.
            t.server.requests().any { it.optString("path") == "/subscription/status" } && !state().busy
        }
        assertEquals(SubscriptionStatus.EXPIRED, state().status)
        assertEquals("free", state().plan)

        // A Play purchase flow ends without a purchase.
        vm.launchGooglePurchase("monthly")
        idleUntil("the purchase result") { state().message != null }
        assertEquals(t.app.getString(R.string.subscription_purchase_failed), state().message)
        // A purchase flow that ends without a purchase leaves the status at EXPIRED.
        assertEquals(SubscriptionStatus.EXPIRED, state().status)

        // The screen's Apply button with a code the server knows.
        t.server.registerPromo("SPRING30", "month", 30)
        // The input " spring30 " has spaces and lower case, while the server registered SPRING30.
        // The ACTIVE status that follows shows the code was still accepted.
        ActionTask(vm, 5, mutableStateOf(" spring30 ")).c()
        idleUntil("the active subscription") { state().status == SubscriptionStatus.ACTIVE }
        assertEquals("month", state().plan)
        assertEquals(t.app.getString(R.string.subscription_purchase_success), state().message)
    }
}
