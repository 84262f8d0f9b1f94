package app.state

import app.welcome.WelcomeState

/** Builds the welcome screen's state. */
object ConnectionStateFactory {
    /**
     * The id just fetched ([recoveryId]) wins over the stored one ([recoveryIds]); it is available
     * once nothing is loading and it is not blank.
     */
    fun create(
        recoveryIds: String?,
        recoveryId: String?,
        error: Boolean,
        idSavedConfirmed: Boolean,
        loading: Boolean,
        guest: Boolean,
    ): WelcomeState {
        val id = recoveryId?.takeIf { it.isNotBlank() } ?: recoveryIds?.takeIf { it.isNotBlank() }
        return WelcomeState(
            recoveryId = id,
            isRecoveryAvailable = !loading && id != null,
            error = error,
            idSavedConfirmed = idSavedConfirmed,
            loading = loading,
            guest = guest,
        )
    }
}
