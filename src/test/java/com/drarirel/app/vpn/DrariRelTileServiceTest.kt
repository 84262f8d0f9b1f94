/*
 * Drives the quick settings tile service in three cases. With a paid account, a tap starts
 * connecting. While connected, a tap stops the VPN and clears the stored connected flag. Without
 * access, a tap opens MainActivity with the auto-connect extra instead. The ShadowTileHost shadow
 * records the PendingIntent given to startActivityAndCollapse, and setUp clears it so one test's
 * launch cannot satisfy another test's check.
 */
package com.drarirel.app.vpn

import android.app.PendingIntent
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import app.health.ConnectionState
import com.drarirel.app.AppTestSupport
import com.drarirel.app.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTileService
import org.robolectric.shadows.ShadowVpnService
import stubs.api.ReplacementApiServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DrariRelTileServiceTest.ShadowTileHost::class])
class DrariRelTileServiceTest {
    /** The tile host's startActivityAndCollapse(PendingIntent) (API 34+), which Robolectric 4.18 leaves to a null binder. */
    @Implements(TileService::class)
    class ShadowTileHost : ShadowTileService() {
        @Implementation
        protected fun startActivityAndCollapse(pendingIntent: PendingIntent) {
            // The intent is recorded rather than launched, so the test can inspect what the tile
            // would open.
            opened = pendingIntent
        }

        companion object {
            var opened: PendingIntent? = null
        }
    }

    private lateinit var server: ReplacementApiServer

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
        ShadowTileHost.opened = null
    }

    @After
    fun tearDown() = AppTestSupport.stopServer(server)

    /**
     * Each call builds and creates a new service, then calls onStartListening before any tap.
     */
    private fun tile() = Robolectric.buildService(DrariRelTileService::class.java).create().get().also { it.onStartListening() }

    private val state get() = DrariRelService.connectionState.value

    @Test
    fun tapWhenDisconnectedStartsAConnect() {
        AppTestSupport.subscribe(server)
        ShadowVpnService.setPrepareResult(null)
        val service = tile()
        service.onClick()
        // This is checked straight after onClick without idling, so the tap itself must set
        // Connecting.
        assertEquals(ConnectionState.Connecting, state)
        assertEquals(Tile.STATE_ACTIVE, service.qsTile.state)
    }

    @Test
    fun tapWhenConnectedStopsIt() {
        val service = tile()
        // Built up front so the connection manager sees the state change below.
        AppTestSupport.component().appRepository.get()
        val vpnState = AppTestSupport.app().getSharedPreferences("somon_vpn_state", 0)
        // A tunnel comes up: the connection manager records it as the user's wish.
        DrariRelService.setState(ConnectionState.Connected)
        // Waits until both the stored flag and the tile's state follow the setState call.
        assertTrue(AppTestSupport.idleUntil { vpnState.getBoolean("connected", false) && service.qsTile.state == Tile.STATE_ACTIVE })

        service.onClick()
        assertTrue(AppTestSupport.idleUntil { state == ConnectionState.Disconnected && service.qsTile.state == Tile.STATE_INACTIVE })
        // The user's stop is kept, so the keepalive does not bring the VPN back.
        assertFalse(vpnState.getBoolean("connected", true))
    }

    @Test
    fun tapWithoutAccessOpensTheAppToConnect() {
        // Without a subscribe call the account has no access, so the tap must not connect.
        tile().onClick()
        assertEquals(ConnectionState.Disconnected, state)
        val intent = shadowOf(ShadowTileHost.opened).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getBooleanExtra("com.drarirel.app.extra.AUTO_CONNECT", false))
    }
}
