/*
 * Drives the welcome screen's recovery-id flow. On construction it records the first launch time
 * and starts startRecovery, which gets a token through ensureToken (the stored one, or a new guest
 * sign-in), fetches the account's recovery id and stores it. loginById takes the other path and
 * signs into an existing account by its id. The private fields recoveryId, error, loading and
 * guest hold the screen's flags. Observers see a change only when publishState rebuilds the state
 * from these fields and the token store.
 */
package app.welcome

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.SomonApiClient
import app.api.ApiResponseParser
import app.api.AuthRequestBuilder
import app.api.LoginByIdRequest
import app.connect.AuthStore
import app.connect.ServerCallbacks
import app.identity.AppSetIdProvider
import app.model.GuestAuth
import app.state.ConnectionStateFactory
import app.util.jsonEscape
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class WelcomeViewModel(
    @JvmField val tokenStore: AuthStore,
    private val apiClient: SomonApiClient,
    private val appSetIdProvider: AppSetIdProvider
) : ViewModel() {

    private var recoveryId: String? = null
    private var error = false
    private var loading = false
    private var guest = false

    /**
     * The first state uses only the stored public id and confirmation flag, because no fetch has
     * run yet.
     */
    private val _state = MutableStateFlow(
        ConnectionStateFactory.create(
            recoveryIds = tokenStore.publicId,
            recoveryId = null,
            error = false,
            idSavedConfirmed = tokenStore.idSavedConfirmed,
            loading = false,
            guest = false
        )
    )
    val state: StateFlow<WelcomeState> = _state

    val statusText = MutableStateFlow("")

    init {
        // Records the time of the first launch, only if it is not stored yet.
        if (tokenStore.prefs.getLong("first_launch_at", 0L) <= 0L) {
            tokenStore.prefs.edit().putLong("first_launch_at", System.currentTimeMillis()).apply()
        }

        startRecovery()
    }

    // Returns the stored access token, or signs in as a guest; null when that fails.
    private suspend fun ensureToken(): String? {
        tokenStore.accessToken?.let { return it }
        return try {
            // Waits at most 2 seconds for the app set id; on timeout the guest request is sent
            // with null.
            val appSetId: String? = withTimeoutOrNull(2000L) {
                appSetIdProvider.appSetId()
            }
            // Checks again after suspending, because loginById may have stored a token in the
            // meantime; that token is kept instead of signing in as a guest.
            tokenStore.accessToken?.let { return it }
            // An empty stored guest id is sent as null, so the server treats it as no guest id.
            val storedGuestId = tokenStore.guestId?.takeIf { it.isNotEmpty() }
            val response: GuestAuth = apiClient.requestExpectingOk(
                "auth/guest",
                AuthRequestBuilder(storedGuestId, appSetId, apiClient),
                ApiResponseParser(apiClient, 2)
            )
            // Same check after the request: if a token appeared meanwhile, this guest response is
            // thrown away.
            tokenStore.accessToken?.let { return it }
            tokenStore.accessToken = response.accessToken
            if (response.guestId.isNotEmpty()) tokenStore.guestId = response.guestId
            // A new guest account (not one the server restored) has no recovery id yet.
            if (!response.autoRestored) {
                guest = true
                tokenStore.publicId = ""
            }
            response.accessToken
        } catch (e: Exception) {
            Log.w("WelcomeViewModel", "ensureToken failed", e)
            null
        }
    }

    /**
     * Signs in to an existing account by its public (recovery) id and stores it as a guest sign-in
     * is stored; that account has its id saved already, so the welcome steps are done. A 404 (no
     * such id) or a 409 (in use on another device, unless [confirmSwitch]) is thrown as ApiException.
     */
    suspend fun loginById(publicId: String, confirmSwitch: Boolean) {
        // Same 2-second cap as in ensureToken; a null id is passed on to the request.
        val appSetId: String? = withTimeoutOrNull(2000L) { appSetIdProvider.appSetId() }
        val response: GuestAuth = apiClient.requestExpectingOk(
            "auth/login-by-id",
            LoginByIdRequest(publicId, apiClient, confirmSwitch, appSetId),
            ServerCallbacks(12)
        )
        // The account's id as the server spells it, fetched as startRecovery does.
        val accountId = apiClient.fetchRecoveryId(response.accessToken) as String
        // Replaces any stored token and public id, so the earlier guest sign-in on this device is
        // dropped.
        tokenStore.accessToken = response.accessToken
        if (response.guestId.isNotEmpty()) tokenStore.guestId = response.guestId
        tokenStore.publicId = accountId
        tokenStore.prefs.edit().putBoolean("id_saved_confirmed", true).putBoolean("onboarding_done", true).apply()
        recoveryId = accountId
        guest = false
        publishState()
    }

    fun buildRecoveryPayload(): String? {
        val s = _state.value
        // Returns null while the published state does not have recovery available.
        if (!s.isRecoveryAvailable) return null
        // The timestamp is in UTC and formatted with the US locale, so device settings do not
        // change it.
        val createdUtc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date())
        val app = jsonEscape("Example App")
        val rid = jsonEscape(s.recoveryId)
        val created = jsonEscape(createdUtc)
        return """
            {
              "app": "$app",
              "recovery_id": "$rid",
              "created": "$created"
            }
        """.trimIndent()
    }

    /**
     * Rebuilds the whole state object from the fields and the token store; changing a field
     * without calling this shows nothing.
     */
    fun publishState() {
        _state.value = ConnectionStateFactory.create(
            recoveryIds = tokenStore.publicId,
            recoveryId = recoveryId,
            error = error,
            idSavedConfirmed = tokenStore.idSavedConfirmed,
            loading = loading,
            guest = guest
        )
    }

    fun startRecovery() {
        // A call made while a fetch is running does nothing, so fetches never overlap.
        if (loading) return
        error = false
        loading = true
        // Publishes loading before launching, so the screen shows it right away.
        publishState()
        viewModelScope.launch {
            try {
                val token = ensureToken() ?: throw IllegalStateException("no token")
                val fetchedRecoveryId = apiClient.fetchRecoveryId(token) as String
                // If the stored token changed during the fetch, for example through loginById, the
                // fetched id belongs to the old account and is dropped; only loading is cleared.
                if (tokenStore.accessToken != token) {
                    loading = false
                    publishState()
                    return@launch
                }
                tokenStore.publicId = fetchedRecoveryId
                recoveryId = fetchedRecoveryId
                error = false
            } catch (e: Exception) {
                Log.w("WelcomeViewModel", "recovery id fetch failed", e)
                // On failure any earlier recoveryId stays as it was; only error is set.
                error = true
            }
            // Runs after both success and failure, but not after the early return above, which
            // clears loading itself.
            loading = false
            publishState()
        }
    }
}
