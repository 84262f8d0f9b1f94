/*
 * Launches MainActivity under Robolectric, with the replacement API server started and stopped
 * around each test by AppTestSupport. The first test finds every public Provider field of the
 * generated component and checks that each gives the same object twice. It then checks that the
 * activity holds those same objects and that the activity's view model factory builds all nine
 * view models. The second test checks that a plain launch leaves the VPN off and that a new intent
 * with the auto-connect extra moves the service state off Disconnected.
 */
package com.drarirel.app

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.health.ConnectionState
import com.drarirel.app.vpn.DrariRelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService
import stubs.api.ReplacementApiServer

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var server: ReplacementApiServer

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
    }

    @After
    fun tearDown() = AppTestSupport.stopServer(server)

    @Test
    fun appStartsWithEverySingletonAndViewModel() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)

        // The 40 singleton bindings: each provider field of the component builds its object once (scoped).
        val component = AppTestSupport.component()
        // Only public fields whose type is a dagger Provider are collected, so the count below
        // depends on how the component exposes its bindings.
        val providers = component.javaClass.fields.filter { dagger.internal.Provider::class.java.isAssignableFrom(it.type) }
            .map { it.get(component) as dagger.internal.Provider<*> }
        val singletons = providers.map { provider -> provider.get().also { assertSame(it, provider.get()) } }
        // Classes are counted, not providers, so two providers returning objects of one class
        // would count once and fail the check for 40.
        assertEquals(40, singletons.map { it.javaClass }.toSet().size)
        // The activity is injected with those same singletons.
        assertSame(component.featureFlags.get(), activity.appIntentSignal)
        assertSame(component.entitlementCache.get(), activity.entitlementCache)

        // The 9 view models, through the activity's Hilt view model factory.
        val viewModels = listOf(
            app.ui.auth.AuthViewModel::class.java, app.ui.home.HomeViewModel::class.java, app.home.HomeViewModel::class.java,
            app.ui.onboarding.OnboardingViewModel::class.java, app.ui.settings.SettingsViewModel::class.java,
            app.profile.ProfileViewModel::class.java, app.ui.payment.PaymentViewModel::class.java,
            subscription.SubscriptionViewModel::class.java, app.welcome.WelcomeViewModel::class.java,
        )
        // ViewModelProvider(activity) goes through the activity's default factory, and the
        // unchecked cast lets each class be used as the key.
        viewModels.forEach { assertTrue(it.isInstance(ViewModelProvider(activity)[it as Class<ViewModel>])) }
    }

    @Test
    fun autoConnectIntentStartsAConnect() {
        AppTestSupport.subscribe(server)
        // A null prepare result makes VpnService.prepare report consent as already given, so no
        // consent screen stops the connect.
        ShadowVpnService.setPrepareResult(null)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // A plain launch leaves the VPN off.
        AppTestSupport.idleUntil(1_000) { false }
        assertEquals(ConnectionState.Disconnected, DrariRelService.connectionState.value)

        // newIntent delivers the extra to the running activity rather than building a second one.
        controller.newIntent(Intent(controller.get(), MainActivity::class.java).putExtra("com.drarirel.app.extra.AUTO_CONNECT", true))
        assertTrue(AppTestSupport.idleUntil { DrariRelService.connectionState.value != ConnectionState.Disconnected })
    }
}
