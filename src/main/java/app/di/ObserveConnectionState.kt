package app.di

import app.listen.ConnectionStateListener
import com.drarirel.app.DrariRelApp
import com.drarirel.app.vpn.DrariRelService

suspend fun observeConnectionState(app: DrariRelApp) {
    // Suspends while collecting; each state goes to ConnectionStateListener.
    P4.K_2.g(
        P4.o_2(
            DrariRelService.connectionState,
            0
        )
    ).collect(ConnectionStateListener(1, app))
}
