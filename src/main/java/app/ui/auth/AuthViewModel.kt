package app.ui.auth

import androidx.lifecycle.ViewModel
import app.connect.ConnectRepository
import app.connect.ServerRegistry
import app.health.VpnConnectionManager

/** The DI map's auth view model (id 0); no screen reads a member of it. */
class AuthViewModel(
    private val serverRegistry: ServerRegistry,
    private val configRepository: ConnectRepository,
    private val connectionManager: VpnConnectionManager,
) : ViewModel()
