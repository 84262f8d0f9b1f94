/*
 * Drives MainActivity's welcome flow to the ID sign-in step in setUp, then checks which
 * login-by-id requests the app sends and what it stores. A second account is made over HTTP with
 * OkHttp against the server's /auth/guest, acting as another device that stays signed in unless
 * the test revokes its token. One test signs in after that device's token is revoked, one sends an
 * empty field and an unknown ID, and one goes through the switch question with its confirmation.
 * Afterwards AuthStore is read for the public id, access token and onboarding flag, and the server
 * maps tokens back to public ids.
 */
package app.welcome

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.connect.AuthStore
import app.di.clickOn
import app.di.idleUntil
import app.di.screenTexts
import com.drarirel.app.AppTestSupport
import com.drarirel.app.MainActivity
import java.time.Duration
import java.time.Instant
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.api.ReplacementApiServer

/**
 * The welcome step's "I have an ID": MainActivity's "id_login" step signs in to an account made on
 * another device (auth/login-by-id on the replacement server) and the home screen shows that account.
 */
@RunWith(RobolectricTestRunner::class)
class LoginByIdTest {
    private lateinit var server: ReplacementApiServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
        // No onboarding flag is set, so the welcome step is the first screen.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil("the welcome step") { "I have an ID" in screenTexts(activity) }
        clickOn(activity, "I have an ID")
        idleUntil("the id_login step") { "Sign in with your ID" in screenTexts(activity) }
    }

    @After
    fun tearDown() = AppTestSupport.stopServer(server)

    @Test
    fun anotherAccountsIdSignsInAndHomeShowsItsPaidPlan() {
        val (otherToken, publicId) = accountOnAnotherDevice()
        // That device has signed out, so nothing asks for a switch.
        server.revoke(otherToken)
        server.setSubscription(publicId, "year", Instant.now().plus(Duration.ofDays(365)))

        // Surrounding spaces and lower case; sign-in still succeeds and stores the id in its
        // original form.
        enterId(" ${publicId.lowercase()} ")
        clickOn(activity, "Sign in")
        idleUntil("home with the account's plan") { "year" in screenTexts(activity) }

        val auth = AuthStore(activity)
        assertEquals(publicId, auth.publicId)
        // The token the app stored belongs to the same account on the server.
        assertEquals(publicId, server.publicIdOf(auth.accessToken))
        // Signing in by ID also completes onboarding.
        assertTrue(auth.prefs.getBoolean("onboarding_done", false))
    }

    @Test
    fun anUnknownIdIsRefusedAndAnEmptyFieldSendsNothing() {
        clickOn(activity, "Sign in")
        // This form returns whether the condition came true within 1 s; false means the empty
        // field sent no request.
        assertFalse(AppTestSupport.idleUntil(1_000) { loginRequests().isNotEmpty() })

        enterId("ZZZZ-ZZZZ-ZZZZ")
        clickOn(activity, "Sign in")
        idleUntil("the refusal") { "No account has this ID." in screenTexts(activity) }
        assertTrue("Sign in with your ID" in screenTexts(activity))
        // Exactly one request: the unknown ID sent one and the empty click none.
        assertEquals(1, loginRequests().size)
    }

    @Test
    fun anAccountInUseElsewhereSwitchesOnlyWhenConfirmed() {
        val (otherToken, publicId) = accountOnAnotherDevice()

        enterId(publicId)
        clickOn(activity, "Sign in")
        idleUntil("the switch question") { "Account in use" in screenTexts(activity) }
        // Before the switch is confirmed, the other device's token still belongs to the account.
        assertEquals(publicId, server.publicIdOf(otherToken))

        clickOn(activity, "Sign in here")
        idleUntil("home") { "Subscription" in screenTexts(activity) }
        // The first request goes without confirm_switch, the retry after "Sign in here" with it.
        assertEquals(listOf(false, true), loginRequests().map { JSONObject(it.getString("body")).getBoolean("confirm_switch") })
        assertEquals(publicId, server.publicIdOf(AuthStore(activity).accessToken))
        // The other device's session has ended.
        assertEquals(401, get("/auth/recovery-id", otherToken))
    }

    private fun loginRequests() = server.requests().filter { it.getString("path") == "/auth/login-by-id" }

    /** Types [text] into the screen's one text field, as the keyboard would. */
    private fun enterId(text: String) {
        // Depth-first search for the first Compose root under the decor view.
        fun find(view: View): ViewRootForTest? = view as? ViewRootForTest
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The text field is the first semantics node that accepts SetText.
        fun SemanticsNode.field(): SemanticsNode? =
            if (config.getOrNull(SemanticsActions.SetText) != null) this else children.firstNotNullOfOrNull { it.field() }
        // Looked up again on each call instead of being kept between calls.
        fun field() = find(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode.field()!!
        field().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        // Compares the exact string, spaces and case included.
        idleUntil("the typed id") { field().config.getOrNull(SemanticsProperties.EditableText)?.text == text }
    }

    /**
     * One client shared by both helpers below.
     */
    private val http = OkHttpClient()

    /** A guest account made by another device, which stays signed in there: its token and public id. */
    private fun accountOnAnotherDevice(): Pair<String, String> {
        // A device body distinct from the app's own, so the server makes a separate account.
        val body = JSONObject().put("device", JSONObject().put("install_id_hash", "other-device").put("platform", "android"))
        val request = Request.Builder().url(server.baseUrl() + "/auth/guest")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        // use closes the response once the body is read.
        val answer = http.newCall(request).execute().use { JSONObject(it.body!!.string()) }
        return answer.getString("access_token") to answer.getString("public_id")
    }

    /**
     * Returns only the HTTP status code, such as 401 for an ended session.
     */
    private fun get(path: String, token: String): Int =
        http.newCall(Request.Builder().url(server.baseUrl() + path).header("Authorization", "Bearer $token").build())
            .execute().use { it.code }
}
