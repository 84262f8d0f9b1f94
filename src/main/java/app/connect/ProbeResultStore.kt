/*
 * Keeps probe results in one JSON object per network type, stored under the type's name. The
 * object maps each server id to an array that holds at most one result per protocol. saveResult
 * reads the object, replaces one entry and writes the whole object back. Both public methods are
 * synchronized, so two saves cannot interleave their read and write.
 */
package app.connect

import android.content.Context
import android.content.SharedPreferences
import app.health.NetworkType
import app.probe.ProbeResult
import app.probe.ProbeStatus
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the latest transport probe result of each server and protocol, per network type, in the
 * app's preferences.
 */
class ProbeResultStore(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("somon_probe_results", Context.MODE_PRIVATE)

    /** Stores [result] for [serverId] on [networkType], replacing the earlier result of its protocol. */
    @Synchronized
    fun saveResult(serverId: String, networkType: NetworkType, result: ProbeResult) {
        val all = read(networkType).toMutableMap()
        // For example, server s1 holding [A, B] plus a new B result becomes [A, new B]. The new
        // result always goes last.
        all[serverId] = all[serverId].orEmpty().filter { it.protocol != result.protocol } + result
        val json = JSONObject()
        for ((id, list) in all) {
            json.put(id, JSONArray(list.map { toJson(it) }))
        }
        // apply() updates the in-memory prefs at once, so the next read here sees the new JSON.
        prefs.edit().putString(networkType.name, json.toString()).apply()
    }

    /** The stored results on [networkType], by server id. */
    @Synchronized
    fun results(networkType: NetworkType): Map<String, List<ProbeResult>> = read(networkType)

    private fun read(networkType: NetworkType): Map<String, List<ProbeResult>> {
        val text = prefs.getString(networkType.name, null) ?: return emptyMap()
        val json = try {
            JSONObject(text)
        } catch (e: Exception) {
            return emptyMap()
        }
        val out = LinkedHashMap<String, List<ProbeResult>>()
        for (id in json.keys()) {
            val array = json.optJSONArray(id) ?: continue
            // Array items that are not objects, or whose status is not a ProbeStatus name, are
            // skipped.
            out[id] = (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(::fromJson) }
        }
        return out
    }

    /**
     * A null latency is written as JSON null, so that fromJson can tell it apart from 0.
     */
    private fun toJson(result: ProbeResult): JSONObject = JSONObject()
        .put("protocol", result.protocol)
        .put("status", result.status.name)
        .put("latency_ms", result.latencyMs ?: JSONObject.NULL)
        .put("tested_at", result.testedAt)
        .put("detail", result.detail)

    private fun fromJson(json: JSONObject): ProbeResult? {
        val status = ProbeStatus.entries.firstOrNull { it.name == json.optString("status") } ?: return null
        return ProbeResult(
            json.optString("protocol"),
            status,
            if (json.isNull("latency_ms")) null else json.optInt("latency_ms"),
            json.optLong("tested_at"),
            json.optString("detail"),
        )
    }
}
