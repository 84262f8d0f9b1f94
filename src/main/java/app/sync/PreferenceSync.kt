/*
 * Keeps the banner list in memory after the first successful fetch, parses it from the response's
 * JSON "banners" array, and loads each banner's image through the same API client. Closed banners
 * are kept as a string set under the "dismissed" key in private shared preferences, which dismiss
 * and dismissedIds both use.
 */
package app.sync

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.api.ApiRequestBuilder
import app.api.SomonApiClient
import app.banner.Banner
import net.http.HttpResponse
import org.json.JSONObject

/** The home screen's banners: the list from GET banners, their images, and the ones the user closed. */
class PreferenceSync(private val context: Context, private val apiClient: SomonApiClient) {
    private val prefs = context.getSharedPreferences("somon_banners", Context.MODE_PRIVATE)
    private var cached: List<Banner>? = null

    /** The banners for this brand and version; a failed fetch gives the last list, or none. */
    suspend fun fetchServers(force: Boolean): List<Banner> {
        // A call that is not forced returns the cached list, even an empty one, without a request;
        // the cache stays null until a fetch first succeeds.
        cached?.takeIf { !force }?.let { return it }
        val fetched = try {
            apiClient.requestExpectingOk<List<Banner>>("banners", ApiRequestBuilder("Android", 3)) { parseBanners(it as HttpResponse) }
        } catch (e: Exception) {
            // Any failure, including a parse error, leaves the cache as it was, so a failure
            // before any success gives an empty list.
            return cached.orEmpty()
        }
        cached = fetched
        return fetched
    }

    /**
     * Entries that do not parse as a Long are skipped.
     */
    fun dismissedIds(): Set<Long> =
        prefs.getStringSet("dismissed", emptySet()).orEmpty().mapNotNull { it.toLongOrNull() }.toSet()

    fun dismiss(id: Long) {
        // The whole set is rewritten with the id added; dismissing an id that is already stored
        // leaves the set unchanged.
        prefs.edit().putStringSet("dismissed", dismissedIds().map { it.toString() }.toSet() + id.toString()).apply()
    }

    /** The banner's picture, fetched as base + path when the url is relative; null when it has none. */
    suspend fun loadImage(banner: Banner): Bitmap? {
        if (banner.imageUrl.isBlank()) return null
        return try {
            // The builder treats the base it receives as a String: an imageUrl containing "://" is
            // used as it is, and any other is appended to the base.
            val builder: (Any?) -> Any? = { base ->
                val url = if (banner.imageUrl.contains("://")) banner.imageUrl else (base as String) + banner.imageUrl
                D0.q_2().s(url).f().e()
            }
            apiClient.requestExpectingOk<Bitmap?>("banner image", builder) { response ->
                (response as HttpResponse).body?.bytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun parseBanners(response: HttpResponse): List<Banner> {
        val array = SomonApiClient.parseJsonBody(response).optJSONArray("banners") ?: return emptyList()
        return (0 until array.length()).map { array.getJSONObject(it) }.map { json: JSONObject ->
            Banner(
                id = json.getLong("id"),
                kind = json.optString("kind", ""),
                title = json.optString("title", ""),
                storeUrl = json.optString("store_url", ""),
                androidMinVersion = json.optString("android_min_version").ifEmpty { null },
                androidMaxVersion = json.optString("android_max_version").ifEmpty { null },
                androidDisableFeatures = null,
                priority = json.optInt("priority", 0),
                enabled = json.optBoolean("enabled", true),
                imageUrl = json.optString("image_url", ""),
                message = json.optString("message").ifEmpty { null },
            )
        }
    }
}
