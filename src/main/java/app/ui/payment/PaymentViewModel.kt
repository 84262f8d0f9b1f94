package app.ui.payment

import androidx.lifecycle.ViewModel
import app.api.EntitlementCache
import app.api.SomonApiClient
import app.connect.AuthStore
import app.device.NetworkInfoProvider

/** The DI map's payment view model (id 6); no screen reads a member of it. */
class PaymentViewModel(
    private val authStore: AuthStore,
    private val apiClient: SomonApiClient,
    private val subscriptionRepository: NetworkInfoProvider,
    private val entitlementCache: EntitlementCache,
) : ViewModel()
