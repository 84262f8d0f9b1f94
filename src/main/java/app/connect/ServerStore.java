/*
 * Stores the server list as one JSON array string under a single key, next to a selected server id
 * and transport. saveServers writes only part of each ServerEntry and loadServers rebuilds entries
 * from that, setting load, capacity and the aminyx fields to null or 0, so those values do not
 * survive a round trip. Reads return an empty list or null instead of failing when nothing usable
 * is stored, and writes go through apply(), which commits asynchronously.
 */
package app.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.model.ServerEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import runtime.collections.CollectionSizes;
import kotlin.collections.EmptyList;
import runtime.ranges.IntRangeIterable;
import runtime.ranges.IntRangeIterator;
import runtime.result.Results;
import runtime.text.StringUtils;
import runtime.util.SetFactory;

import util.Conversions;

/**
 * Persists the server list and user selection in SharedPreferences as JSON.
 */
public final class ServerStore {

    public final SharedPreferences prefs;

    public ServerStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("somon_servers", 0);
    }

    // ── Server list cache ───────────────────────────────────────────────────────

    public final void saveServers(List<ServerEntry> servers) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            JSONArray arr = new JSONArray();
            for (ServerEntry server : servers) {
                JSONObject obj = new JSONObject();
                obj.put("id", server.id);
                obj.put("name", server.name);
                obj.put("country", server.country);
                obj.put("protocol", server.protocol);
                obj.put("online", server.online);
                obj.put("last_checked_at", server.lastCheckedAt);
                // Null optional fields and empty badges are left out; loading restores the same
                // values, since a missing latency reads as null, a missing status as blank and
                // then null, and missing badges as empty strings.
                if (server.latencyMs != null) obj.put("latency_ms", server.latencyMs.intValue());
                if (server.statusReason != null) obj.put("status_reason", server.statusReason);
                if (server.fallbackOrder != null) obj.put("fallback_order", new JSONArray(server.fallbackOrder));
                if (server.cellularFallbackOrder != null) obj.put("cellular_fallback_order", new JSONArray(server.cellularFallbackOrder));
                // protocols is stored as an array of names, the form loadServers reads back, not
                // the object form that the server response uses.
                if (server.protocols != null) obj.put("protocols", new JSONArray(server.protocols));
                if (server.badge.length() > 0) obj.put("badge", server.badge);
                if (server.badgeKind.length() > 0) obj.put("badge_kind", server.badgeKind);
                arr.put(obj);
            }
            // The whole list replaces the previous cached string in one key; apply() returns
            // before the write reaches disk.
            editor.putString("servers_json", arr.toString()).apply();
        } catch (Throwable thrown) {
            // JSON errors while building the array are rethrown unchecked, so nothing is saved
            // when one entry fails.
            throw sneakyThrow(thrown);
        }
    }

    public final List loadServers() {
        String json = prefs.getString("servers_json", null);
        // Nothing cached yet gives an empty list.
        if (json == null) return EmptyList.INSTANCE;
        try {
            JSONArray arr = new JSONArray(json);
            IntRangeIterable indices = SetFactory.range(0, arr.length());
            ArrayList list = new ArrayList(CollectionSizes.sizeOf(indices));
            Iterator<Integer> it = indices.iterator();
            while (it.hasNext()) {
                JSONObject obj = arr.getJSONObject(((IntRangeIterator) it).nextInt());
                String string = obj.getString("id");
                String string2 = obj.getString("name");
                String string3 = obj.getString("country");
                String optString = obj.optString("protocol", "amneziawg");
                boolean optBoolean = obj.optBoolean("online", true);
                String optString2 = obj.optString("last_checked_at", "");
                Integer num = obj.isNull("latency_ms") ? null : Integer.valueOf(obj.optInt("latency_ms"));
                String optString3 = obj.optString("status_reason", "");
                if (StringUtils.isBlank(optString3)) {
                    optString3 = null;
                }
                JSONArray optJSONArray = obj.optJSONArray("fallback_order");
                ArrayList fallbackOrder = optJSONArray != null ? Conversions.jsonToList(optJSONArray) : null;
                JSONArray optJSONArray2 = obj.optJSONArray("protocols");
                ArrayList protocols = optJSONArray2 != null ? Conversions.jsonToList(optJSONArray2) : null;
                JSONArray optJSONArray3 = obj.optJSONArray("cellular_fallback_order");
                ArrayList cellularOrder = optJSONArray3 != null ? Conversions.jsonToList(optJSONArray3) : null;
                String optString4 = obj.optString("badge", "");
                String optString5 = obj.optString("badge_kind", "");
                // Fields that saveServers does not write are filled with null or 0.
                list.add(new ServerEntry(string, string2, string3, optString, optBoolean, optString2, num, optString3, fallbackOrder, protocols, null, 0, cellularOrder, optString4, optString5, null, null, 0));
            }
            return list;
        } catch (Exception e) {
            try {
                Log.w("ServerStore", "Failed to read cached server list: " + e.getMessage());
            } catch (Throwable logError) {
                // An error from logging itself is swallowed so the method still returns the empty
                // list.
                Results.failure(logError);
            }
            return EmptyList.INSTANCE;
        }
    }

    // ── Selected server ─────────────────────────────────────────────────────────

    /** Returns the stored server id, or null when none is stored. */
    public final String getSelectedServerId() {
        String id = prefs.getString("selected_server_id", null);
        // An empty stored string counts as no selection, the same as a missing key.
        if (id != null && id.length() > 0) {
            return id;
        }
        return null;
    }

    /** Stores the chosen server id; null clears it (automatic selection). */
    public final void setSelectedServerId(String id) {
        // Applied asynchronously, but a later getSelectedServerId in the same process already sees
        // the new value.
        prefs.edit().putString("selected_server_id", id).apply();
    }

    /** Returns the stored transport, or null when none is stored. */
    public final String getSelectedTransport() {
        String transport = prefs.getString("selected_transport", null);
        // As with the server id, an empty string is treated as not set.
        if (transport != null && transport.length() > 0) {
            return transport;
        }
        return null;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast throws the original throwable unchanged; the return type only serves
        // throw sneakyThrow(...) call sites.
        throw (T) thrown;
    }
}
