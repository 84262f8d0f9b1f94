package app.update

/** Where the self-update is. */
sealed class UpdateState {
    /** Nothing in progress. */
    data object Disconnected : UpdateState()

    /** The user was sent to the install-unknown-apps settings; the update resumes on return. */
    data object Connecting : UpdateState()

    /** The APK is downloading ([percent] of it so far). */
    data class Downloading(val percent: Int) : UpdateState()

    /** The APK is checked and the installer was opened. */
    data object Ready : UpdateState()

    /** The update stopped with [message]. */
    data class Failed(val message: String) : UpdateState()
}
