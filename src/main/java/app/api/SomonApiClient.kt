/*
 * Sends the app's API calls against a list of base URLs. Each fetch or apply call pairs a request
 * builder, which receives a base URL, with a parser, and passes both to request along with the
 * path and the accepted status codes. request holds a per-client mutex and runs HostFailover on
 * the IO dispatcher, giving it this client, whose base list and volatile lastGoodBaseUrl persist
 * between calls. toApiException turns failed responses into ApiException and signals a revoked
 * session on a 401 marked SESSION_REVOKED. Device identity is attached either as headers or as a
 * JSON object.
 */
package app.api

import android.util.Log
import app.packages.PackageList
import app.connect.ServerCallbacks
import app.connect.model.FetchedConfig
import app.model.GuestAuth
import app.connect.model.ConnectionReport
import com.drarirel.app.data.api.ApiException
import com.drarirel.app.data.api.SessionRevokedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import W4.u_2
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import net.http.HttpResponse
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.io.IOException

class SomonApiClient(
    apiBaseUrls: List<String>,
    @JvmField internal val httpClient: u_2,
    @JvmField internal val entitlementCache: EntitlementCache,
    private val deviceIdentity: FingerprintProvider,
    private val sessionHandler: SessionRevokedSignal,
) {
    /**
     * Normalized once at construction: an empty list fails with IllegalArgumentException, and
     * trailing slashes are trimmed, so "x/" or "x//" becomes "x" and builders can append "/path"
     * without doubling the slash.
     */
    @JvmField
    internal val apiBaseUrls: List<String> = run {
        require(apiBaseUrls.isNotEmpty()) { "apiBaseUrls must not be empty" }
        apiBaseUrls.map { it.trimEnd('/') }
    }

    /**
     * Volatile, so a base written on one thread is seen by readers on others.
     */
    @Volatile
    @JvmField
    internal var lastGoodBaseUrl: String? = null

    /**
     * Shared by every request call on this client, so at most one request per client is in flight,
     * and a slow host delays all the others.
     */
    private val requestMutex = Mutex()

    @JvmField
    internal val emptyJsonBody: RequestBody = "{}".toRequestBody(JSON_MEDIA_TYPE)

    /**
     * Only a 401 reads the body; any other code gives "label HTTP code". A failed body read, a
     * blank body, unparsable JSON or a missing error field all fall back to a plain 401
     * ApiException. Reading the body consumes it.
     */
    fun toApiException(label: String, response: HttpResponse): ApiException {
        val code = response.response.code
        if (code != 401) return ApiException("$label HTTP $code", code)
        val bodyStr = try {
            response.body?.string().orEmpty()
        } catch (_: IOException) {
            return ApiException("$label HTTP 401", 401)
        }
        if (bodyStr.isBlank()) return ApiException("$label HTTP 401", 401)
        val parsed = try {
            JSONObject(bodyStr).optString("error", "")
        } catch (_: Exception) {
            ""
        }
        return if (parsed == "SESSION_REVOKED") {
            Log.w(TAG, "$label: SESSION_REVOKED — another device logged in")
            // tryEmit does not suspend, so this works from a non-suspending function; its result
            // is ignored, and the SessionRevokedException is returned either way.
            sessionHandler.revokedEvents.tryEmit(Unit)
            SessionRevokedException("$label SESSION_REVOKED", 401)
        } else {
            ApiException("$label HTTP 401", 401)
        }
    }

    suspend fun applyPromo(promoCode: String, accountToken: String): Any? =
        request("promo/apply", PurchaseRequestBuilder(accountToken, 1, promoCode), setOf(200), ApiResponseParser(this, 9))

    /** A request whose only accepted status is 200, typed for the caller. */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> requestExpectingOk(path: String, body: (Any?) -> Any?, parse: (Any?) -> Any?): T =
        request(path, body, setOf(200), parse) as T

    /** The same, with the request builder made by [build] once for all base URLs. */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> execute(label: String, build: () -> (Any?) -> Any?, parse: (Any?) -> T): T =
        request(label, build(), setOf(200), parse) as T

    /**
     * Each builder is a function of the base URL, so the same builder serves whichever base it is
     * called with.
     */
    fun serversRequest(token: String): (Any?) -> Any? = ApiRequestBuilder(token, 4)

    fun configRequest(token: String, serverId: String?, protocol: String?): (Any?) -> Any? =
        VpnConfigRequest(this, token, serverId, protocol)

    fun guestRequest(guestId: String?, appSetId: String?): (Any?) -> Any? = AuthRequestBuilder(guestId, appSetId, this)

    /**
     * serverId is URL-encoded as UTF-8, so "a b" becomes "a+b" and a value containing & stays one
     * query parameter; device headers are added before the request is built.
     */
    fun bundleRequest(serverId: String, token: String): (Any?) -> Any? = { base ->
        val builder = D0.q_2()
            .s("$base/vpn/bundle?server=" + java.net.URLEncoder.encode(serverId, "UTF-8"))
            .k("Authorization", "Bearer $token")
        addDeviceHeaders(builder)
        builder.f().e()
    }

    /**
     * The cast does not check the element type, so a wrong element type surfaces only when an
     * element is read.
     */
    @Suppress("UNCHECKED_CAST")
    fun parseBundle(response: Any?): List<String> = ApiResponseParser(this, 3).invoke(response) as List<String>

    fun parseConfig(response: Any?): FetchedConfig = ApiResponseParser(this, 8).invoke(response) as FetchedConfig

    fun parseGuestAuth(response: Any?): GuestAuth = ApiResponseParser(this, 2).invoke(response) as GuestAuth

    fun deviceInfoJson(): JSONObject {
        val info = deviceIdentity.get()
        return JSONObject().apply {
            put("android_id_hash", info.androidIdHash)
            put("install_id_hash", info.installIdHash)
            put("platform", "android")
            put("app_version", "1.0.12")
            put("package_name", info.packageName)
        }
    }

    // Requests are serialized through the mutex and run on the IO dispatcher
    suspend fun request(
        path: String,
        buildBody: (Any?) -> Any?,
        expectedCodes: Set<Int> = setOf(200),
        parse: (Any?) -> Any?,
    ): Any? = requestMutex.withLock {
        // The IO switch happens inside withLock, so the mutex stays held until the failover block
        // returns or throws.
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, HostFailover(this, buildBody, path, expectedCodes, parse, null) as suspend CoroutineScope.() -> Any?)
    }

    /**
     * Any exception yields null after a warning log, so callers see the list as absent.
     */
    suspend fun fetchBypassList(): PackageList? = try {
        request("bypass", ApiResponseParser(this, 4), parse = ServerCallbacks(10)) as PackageList?
    } catch (e: Exception) {
        Log.w(TAG, "bypass list unavailable: " + e.message)
        null
    }

    /**
     * !! turns a null parse result into a NullPointerException.
     */
    suspend fun fetchRecoveryId(token: String): Any =
        request("auth/recovery-id", ApiRequestBuilder(token, 1), parse = ApiResponseParser(this, 1))!!

    /**
     * Unlike fetchBypassList, a failure here returns a default RemoteConfig rather than null.
     */
    suspend fun fetchRemoteConfig(): RemoteConfig? = try {
        request("config/remote", ServerCallbacks(11), parse = ApiResponseParser(this, 6)) as RemoteConfig?
    } catch (e: Exception) {
        Log.w(TAG, "remote config unavailable: " + e.message)
        RemoteConfig()
    }

    suspend fun reportConnection(token: String, report: ConnectionReport) {
        // Here 202 counts as success as well as 200.
        request("connection/report", RequestLambda(token, 0, report), setOf(200, 202), ServerCallbacks(9))
    }

    fun addDeviceHeaders(builder: D0.q_2) {
        val info = deviceIdentity.get()
        builder.builder
            .addHeader("X-Device-Android-Hash", info.androidIdHash)
            .addHeader("X-Device-Install-Hash", info.installIdHash)
            .addHeader("X-Device-Platform", "android")
            .addHeader("X-Device-App-Version", "1.0.12")
            .addHeader("X-Device-Package", info.packageName)
    }

    companion object {
        private const val TAG = "SomonApiClient"
        @JvmField
        internal val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
        @JvmField
        internal val EMPTY_OPTIONS = emptySet<String>()

        @JvmStatic
        fun parseJsonBody(response: HttpResponse): JSONObject {
            val body = response.body ?: throw IOException("empty body")
            return JSONObject(body.string())
        }
    }
}
