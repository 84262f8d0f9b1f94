/*
 * Checks that a new guest's welcome screen loads with recovery available and shows the public id
 * the server holds for the token the app stored.
 */
package app.welcome

import app.connect.AuthStore
import app.di.AppUnderTest
import app.di.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WelcomeViewModelTest {
    private lateinit var t: AppUnderTest

    @Before
    fun setUp() {
        t = AppUnderTest()
    }

    @After
    fun tearDown() = t.close()

    @Test
    fun guestSignInShowsTheRecoveryId() {
        val welcome = t.viewModel<WelcomeViewModel>(8)
        idleUntil("the welcome state") { !welcome.state.value.loading }
        val state = welcome.state.value
        val token = AuthStore(t.app).accessToken!!
        assertTrue(state.guest)
        assertTrue(state.isRecoveryAvailable)
        // The stored token is read back from AuthStore, so the screen's recovery id must match the
        // server record of that same sign-in.
        assertEquals(t.server.publicIdOf(token), state.recoveryId)
    }
}
