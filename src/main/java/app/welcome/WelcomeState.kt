package app.welcome

/** The welcome screen's state: the recovery id and whether it can be shown, saved and shared. */
data class WelcomeState(
    val recoveryId: String?,
    val isRecoveryAvailable: Boolean,
    val error: Boolean,
    val idSavedConfirmed: Boolean,
    val loading: Boolean,
    val guest: Boolean,
)
