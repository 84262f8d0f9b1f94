/*
 * Keeps connection memory in one private SharedPreferences file: the last successful connection
 * for each network type, per-server statistics under a bucket and server id, and comma-separated
 * lists of millisecond timestamps. Key names come from the static prefix helpers, so a reader and
 * a writer meet only when they use the same helper and suffix. Writers read through prefs and
 * stage every change on one editor, so reads inside a write see the values from before that call.
 * A stored zero or NaN means absent and is handed back as null.
 */
package app.connect;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.codec.TimestampCodec;
import app.health.NetworkType;
import util.HashBuilder;

public final class ConnectionStore {

    /**
     * Shared by every method here; mode 0 is Context.MODE_PRIVATE, so the file is private to the
     * app.
     */
    public final SharedPreferences prefs;

    public ConnectionStore(Context context) {
        this.prefs = context.getSharedPreferences("somon_smart_connect", 0);
    }

    /**
     * Lowercases with Locale.ROOT so the key does not change with the device language; a constant
     * named WIFI would give last_wifi_, and callers append the field name.
     */
    public static String lastConnectionPrefix(NetworkType networkType) {
        return "last_" + networkType.name().toLowerCase(Locale.ROOT) + "_";
    }

    /**
     * Unlike lastConnectionPrefix and statsPrefix it has no trailing separator, since the profile
     * id ends the name.
     */
    public static String profileFailPrefix(NetworkType networkType, String profileId) {
        return "profile_fail_" + networkType.name().toLowerCase(Locale.ROOT) + "_" + profileId;
    }

    public static String healthPrefix(NetworkType networkType, String serverId) {
        return "health_" + networkType.name().toLowerCase(Locale.ROOT) + "_" + serverId;
    }

    /**
     * Bucket and server id go in unchanged, so bucket a_b with server c and bucket a with server
     * b_c give the same prefix.
     */
    public static String statsPrefix(String bucket, String serverId) {
        return "stats_" + bucket + "_" + serverId + "_";
    }

    /**
     * Here now is a window length in milliseconds, not a clock value: entries younger than it are
     * kept, the rest dropped, and the current time is appended. Example: with window 60000 at time
     * 100000, 50000 (age 50000) is kept, 30000 (age 70000) is dropped, and an age equal to the
     * window is dropped too.
     */
    public final void recordTimestamp(long now, String key) {
        long currentTimeMillis = System.currentTimeMillis();
        final SharedPreferences prefs = this.prefs;
        String string = prefs.getString(key, null);

        List<Long> timestamps = new ArrayList<>();

        Iterable<String> parts = K4.g_2.r0(string == null ? "" : string, new String[]{","});
        for (String part : parts) {
            // Parts that parse to null are skipped, so one bad entry does not lose the list.
            Long parsed = K4.n_2.V(part);
            if (parsed != null) {
                timestamps.add(parsed);
            }
        }

        List<Long> recent = new ArrayList<>();
        for (Long ts : timestamps) {
            // A timestamp later than the clock has a negative age and is always kept.
            if (currentTimeMillis - ts < now) {
                recent.add(ts);
            }
        }

        List<Long> mainList = p4.m_2.y0(recent);
        mainList.add(Long.valueOf(currentTimeMillis));

        String joined = p4.m_2.l0(mainList, ",", null, null, null, 62);
        prefs.edit().putString(key, joined).apply();
    }

    /**
     * Returns null unless a server id and protocol are both stored and the saved timestamp is
     * nonzero and at most 2592000000 ms old; an age of exactly that still counts.
     */
    public final LastSuccessfulConnection loadLastSuccessful(NetworkType networkType) {
        String prefix = lastConnectionPrefix(networkType);
        String serverIdKey = HashBuilder.concat(prefix, "server_id");
        SharedPreferences prefs = this.prefs;
        String serverId = prefs.getString(serverIdKey, null);
        if (serverId == null) {
            return null;
        }
        String protocol = prefs.getString(prefix + "protocol", null);
        if (protocol == null) {
            return null;
        }
        long timestamp = prefs.getLong(prefix + "timestamp", 0L);
        // A remembered connection expires after 30 days.
        if (timestamp != 0L && System.currentTimeMillis() - timestamp <= 2592000000L) {
            String serverName = prefs.getString(prefix + "server_name", null);
            int connectTime = prefs.getInt(prefix + "connect_time", 0);
            // Zero is the default for a missing int, so any value up to 0 is reported as null;
            // port and mtu below follow the same rule.
            Integer connectTimeMs = connectTime <= 0 ? null : Integer.valueOf(connectTime);
            String profileId = prefs.getString(prefix + "profile_id", null);
            String transport = prefs.getString(prefix + "transport", null);
            int storedPort = prefs.getInt(prefix + "port", 0);
            Integer port = storedPort <= 0 ? null : Integer.valueOf(storedPort);
            int storedMtu = prefs.getInt(prefix + "mtu", 0);
            Integer mtu = storedMtu > 0 ? Integer.valueOf(storedMtu) : null;
            String peer = prefs.getString(prefix + "peer", null);
            String source = prefs.getString(prefix + "source", null);
            return new LastSuccessfulConnection(networkType, serverId, protocol, serverName, connectTimeMs, timestamp,
                    profileId, transport, port, mtu, peer, source);
        }
        return null;
    }

    /**
     * Reads stored totals for one server in one bucket; connectMs and health are the caller's
     * current sample and go to ServerMetrics unchanged, without being stored.
     */
    public final ServerMetrics loadStats(String bucket, String serverId, Integer connectMs, int health) {
        String prefix = statsPrefix(bucket, serverId);
        String successKey = HashBuilder.concat(prefix, "success_count");
        SharedPreferences prefs = this.prefs;
        int successCount = prefs.getInt(successKey, 0);
        int failureCount = prefs.getInt(prefix + "failure_count", 0);
        int storedAvgConnect = prefs.getInt(prefix + "avg_connect_ms", 0);
        // A NaN default marks an average that was never written, because 0 could be a real score.
        float storedAvgHealth = prefs.getFloat(prefix + "avg_health", Float.NaN);
        String recent = prefs.getString(prefix + "recent", null);
        Integer avgConnectMs = storedAvgConnect > 0 ? Integer.valueOf(storedAvgConnect) : null;
        Double avgHealth = Float.isNaN(storedAvgHealth) ? null : Double.valueOf(storedAvgHealth);
        List recentOutcomes = TimestampCodec.parseOutcomes(recent);
        return new ServerMetrics(successCount, failureCount, avgConnectMs, avgHealth, recentOutcomes, connectMs, health);
    }

    /**
     * Counts the list that TimestampCodec.parseRecentTimestamps builds from now and the success_ts
     * string kept by recordResult.
     */
    public final int countRecentSuccesses(String bucket, String serverId, long now) {
        String key = HashBuilder.concat(statsPrefix(bucket, serverId), "success_ts");
        return TimestampCodec.parseRecentTimestamps(now, prefs.getString(key, null)).size();
    }

    public final void recordResult(String bucket, String serverId, boolean success, Integer connectMs, int health, String transport, String operator) {
        String prefix = statsPrefix(bucket, serverId);
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences prefs = this.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        if (success) {
            int successCount = prefs.getInt(prefix + "success_count", 0);
            editor.putInt(HashBuilder.concat(prefix, "success_count"), successCount + 1);
            // A success resets the failure streak and removes any stored ban time for the server.
            editor.putInt(prefix + "consecutive_failures", 0);
            editor.remove(prefix + "banned_until_ms");
        } else {
            int failureCount = prefs.getInt(prefix + "failure_count", 0);
            editor.putInt(HashBuilder.concat(prefix, "failure_count"), failureCount + 1);
            int consecutiveFailures = prefs.getInt(prefix + "consecutive_failures", 0);
            editor.putInt(HashBuilder.concat(prefix, "consecutive_failures"), consecutiveFailures + 1);
        }
        if (success && connectMs != null) {
            int storedAvg = prefs.getInt(prefix + "avg_connect_ms", 0);
            Integer avgConnectMs;
            if (storedAvg > 0) {
                avgConnectMs = storedAvg;
            } else {
                avgConnectMs = null;
            }
            // Read from prefs, not the editor, so this is the count from before the increment
            // staged above.
            int successCount = prefs.getInt(prefix + "success_count", 0);
            int newAvg = connectMs;
            // Running average over all successful connects so far.
            if (avgConnectMs != null && successCount > 0) {
                // Weights the old average by the old count and divides by the count plus one; long
                // keeps the product from overflowing int. Example: average 200 over 3, new 400
                // gives 600+400=1000, divided by 4 is 250. With no stored average the sample
                // itself is stored.
                long total = (long) avgConnectMs.intValue() * successCount + newAvg;
                successCount++;
                newAvg = (int) (total / successCount);
            }
            editor.putInt(prefix + "avg_connect_ms", newAvg);
        }
        float storedHealth = prefs.getFloat(prefix + "avg_health", Float.NaN);
        Double avgHealth;
        if (Float.isNaN(storedHealth)) {
            avgHealth = null;
        } else {
            avgHealth = (double) storedHealth;
        }
        double currentHealth = health;
        // Exponentially smoothed health score.
        double newHealth = avgHealth != null ? avgHealth.doubleValue() * 0.7 + 0.3 * currentHealth : currentHealth;
        editor.putFloat(HashBuilder.concat(prefix, "avg_health"), (float) newHealth);
        String recent = prefs.getString(prefix + "recent", null);
        editor.putString(HashBuilder.concat(prefix, "recent"),
                p4.m_2.l0(p4.m_2.v0(10, p4.m_2.r0(TimestampCodec.parseOutcomes(recent), success)), ",", null, null,
                        new ServerCallbacks(0), 30));
        if (success) {
            editor.putLong(prefix + "last_success_ms", currentTimeMillis);
            editor.putString(prefix + "last_transport", transport);
            // A null operator leaves the earlier stored operator in place.
            if (operator != null) {
                editor.putString(prefix + "last_operator", operator);
            }
            // Only successes change success_ts, which countRecentSuccesses reads back.
            List<Long> successTimes = p4.m_2.r0(
                    TimestampCodec.parseRecentTimestamps(currentTimeMillis, prefs.getString(prefix + "success_ts", null)),
                    currentTimeMillis);
            editor.putString(HashBuilder.concat(prefix, "success_ts"), p4.m_2.l0(successTimes, ",", null, null, null, 62));
        }
        // No staged change is visible to readers until this single apply.
        editor.apply();
    }

    /**
     * Counterpart of recordTimestamp that only reads: it parses the list the same way and counts
     * entries younger than windowMs; when nothing parses the result is 0.
     */
    public final int countRecent(long windowMs, String key) {
        long currentTimeMillis = System.currentTimeMillis();
        String string = prefs.getString(key, null);
        Iterable<String> parts = K4.g_2.r0(string == null ? "" : string, new String[]{","});
        List<Long> timestamps = new ArrayList<>();
        for (String part : parts) {
            Long parsed = K4.n_2.V(part);
            if (parsed != null) {
                timestamps.add(parsed);
            }
        }
        boolean empty = timestamps.isEmpty();
        int count = 0;
        if (!empty) {
            for (Long ts : timestamps) {
                if (currentTimeMillis - ts < windowMs && ++count < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }
        return count;
    }
}
