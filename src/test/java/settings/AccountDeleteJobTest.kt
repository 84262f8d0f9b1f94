/*
 * Robolectric tests of account deletion from the profile view model, each run against its own
 * AppUnderTest and its server. The first test signs in as a guest, runs the delete action and
 * waits until loading has ended with a message set. It then checks the signed-out state in the
 * view model, in AuthStore and on the server. The second test stops the server first and checks
 * that the token and public id are kept.
 */
package settings

import androidx.compose.runtime.mutableStateOf
import app.connect.AuthStore
import app.di.ActionTask
import app.di.AppUnderTest
import app.di.idleUntil
import app.profile.ProfileViewModel
import com.drarirel.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountDeleteJobTest {
    /**
     * Set in setUp and closed in tearDown, so each test gets its own AppUnderTest.
     */
    private lateinit var t: AppUnderTest

    @Before
    fun setUp() {
        t = AppUnderTest()
    }

    @After
    fun tearDown() = t.close()

    @Test
    fun deletingTheAccountSignsOut() {
        val token = t.signInAsGuest()
        val profile = t.viewModel<ProfileViewModel>(5)
        // The public id matches the server's before deletion, so the null checked later is a real
        // change.
        assertEquals(t.server.publicIdOf(token), profile.state.value.publicId)

        // The confirmation dialog's Delete button.
        val dialog = mutableStateOf(true)
        ActionTask(profile, 4, dialog).c()
        // The flag is already false right after the call, before idleUntil runs.
        assertFalse(dialog.value)
        idleUntil("the deletion") { !profile.state.value.isLoading && profile.state.value.message != null }

        val state = profile.state.value
        assertTrue(state.done)
        assertEquals(t.app.getString(R.string.account_deleted), state.message)
        assertNull(state.publicId)
        // Checks the token held by AuthStore, not only the view model's state.
        assertNull(AuthStore(t.app).accessToken)
        assertFalse(t.server.hasAccount(token))
        // Shows which request removed the account; hasAccount alone would not.
        assertTrue(t.server.requests().any { it.optString("method") == "DELETE" && it.optString("path") == "/account" })
    }

    @Test
    fun aFailedDeletionKeepsTheAccount() {
        val token = t.signInAsGuest()
        val profile = t.viewModel<ProfileViewModel>(5)
        // A stopped server forces the failure path.
        t.server.stop()

        ActionTask(profile, 4, mutableStateOf(true)).c()
        // Gives the failing request an explicit limit of 15_000 to give up.
        idleUntil("the failed deletion", 15_000) { !profile.state.value.isLoading && profile.state.value.message != null }

        val state = profile.state.value
        assertFalse(state.done)
        assertEquals(t.app.getString(R.string.account_delete_failed), state.message)
        // After a failure the stored token stays, and the view model still shows the stored public
        // id.
        assertEquals(token, AuthStore(t.app).accessToken)
        assertEquals(AuthStore(t.app).publicId, state.publicId)
    }
}
