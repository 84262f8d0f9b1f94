package app.profile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.EntitlementCache
import app.api.SomonApiClient
import app.connect.AuthStore
import app.connect.ServerRepository
import app.device.NetworkInfoProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** What the profile screen shows: the account id and plan, a message, and the deletion progress. */
data class ProfileState(
    val isLoading: Boolean = false,
    val message: String? = null,
    val done: Boolean = false,
    val publicId: String? = null,
    val plan: String = "free",
    val expiresAt: Long = 0L,
)

/**
 * The profile (DI id 5): the account's id and subscription, and account deletion (AccountDeleteJob).
 */
class ProfileViewModel(
    val context: Context,
    val authStore: AuthStore,
    val apiClient: SomonApiClient,
    private val notificationPrefs: ServerRepository,
    val entitlementCache: EntitlementCache,
    private val subscriptionRepository: NetworkInfoProvider,
) : ViewModel() {

    val state = MutableStateFlow(ProfileState())

    init {
        reload()
    }

    /** Re-reads the stored account id and the cached subscription. */
    fun reload() {
        val cached = entitlementCache.state.value
        state.value = state.value.copy(publicId = authStore.publicId, plan = cached.planCode, expiresAt = cached.expiresAt)
    }

    /** Fetches the subscription status, then re-reads the stored state. */
    fun refresh() {
        viewModelScope.launch {
            subscriptionRepository.refresh()
            reload()
        }
    }

    /** After the account is gone: the screen shows no account any more. */
    fun clearSession() {
        state.value = state.value.copy(publicId = null, plan = "free", expiresAt = 0L)
    }
}
