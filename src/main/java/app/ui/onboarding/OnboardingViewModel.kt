package app.ui.onboarding

import android.content.Context
import androidx.lifecycle.ViewModel
import app.api.SomonApiClient
import app.identity.AppSetIdProvider
import app.connect.AuthStore
import app.device.NetworkInfoProvider

/** The DI map's onboarding view model (id 3); no screen reads a member of it. */
class OnboardingViewModel(
    private val context: Context,
    private val authStore: AuthStore,
    private val apiClient: SomonApiClient,
    private val subscriptionRepository: NetworkInfoProvider,
    private val appSetIdProvider: AppSetIdProvider,
) : ViewModel()
