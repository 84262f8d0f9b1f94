/*
 * Single Comparator class whose kind field selects one of several orderings, with argument holding
 * whatever that ordering needs. Kind 0 takes a NetworkType, kind 1 a reference latency and kind 8
 * a map of probe results. Kinds 2 to 7 take another comparator and apply it first, so they stack
 * into chains where each kind only breaks the ties left by the one before. Kotlin's compareValues
 * orders false before true and null before any value, and several cases swap their operands to get
 * descending order.
 */
package app.connect;

import app.health.NetworkType;
import app.model.ServerEntry;
import app.probe.ProbeResult;
import app.probe.ProbeScoring;
import app.probe.ProbeStatus;
import app.ranking.ServerOption;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ServerSortComparator implements Comparator {
    public final int kind;
    public final Object argument;

    public ServerSortComparator(int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int num = 0;
        Object r1 = this.argument;
        // Every cast depends on the kind: building a comparator with the wrong argument or element
        // type fails with ClassCastException on the first compare.
        switch (this.kind) {
            default:
                // Kinds 9 and up were Compose's semantics ordering, merged in here by R8 and built by
                // nothing in the app.
                throw new IllegalArgumentException("Unknown comparator kind " + this.kind);
            case 8: {
                // Orders server options by the probe score of the matching protocol result
                ServerOption option = (ServerOption) obj;
                ServerEntry serverEntry = option.server;
                Map map = (Map) r1;
                // A server with no entry in the map, or no result for the option's protocol, is
                // scored with a null status and a null latency.
                Iterable results = (List) map.get(serverEntry.id);
                Integer noLatency = null;
                ProbeResult match;
                if (results != null) {
                    Iterator iterator = results.iterator();
                    while (true) {
                        Object candidate;
                        if (iterator.hasNext()) {
                            candidate = iterator.next();
                            if (!Intrinsics.areEqual(((ProbeResult) candidate).protocol, option.protocol)) {
                                continue;
                            }
                        } else {
                            candidate = null;
                        }
                        match = (ProbeResult) candidate;
                        break;
                    }
                } else {
                    match = null;
                }
                Set statuses = ProbeScoring.statuses;
                ProbeStatus probeStatus = match != null ? match.status : null;
                Integer latency = match != null ? match.latencyMs : null;
                ServerEntry serverEntry2 = option.server;
                // The options are compared by score in ascending order. If ProbeScoring.score
                // returns null, compareValues puts that option before any option that has a score.
                Integer num6 = ProbeScoring.score(probeStatus, latency, serverEntry2.capacity, serverEntry2.load);
                ServerOption option2 = (ServerOption) obj2;
                Iterable results2 = (List) map.get(option2.server.id);
                ProbeResult match2;
                if (results2 != null) {
                    Iterator iterator = results2.iterator();
                    while (true) {
                        Object candidate;
                        if (iterator.hasNext()) {
                            candidate = iterator.next();
                            if (!Intrinsics.areEqual(((ProbeResult) candidate).protocol, option2.protocol)) {
                                continue;
                            }
                        } else {
                            candidate = null;
                        }
                        match2 = (ProbeResult) candidate;
                        break;
                    }
                } else {
                    match2 = null;
                }
                Set statuses2 = ProbeScoring.statuses;
                ProbeStatus probeStatus2 = match2 != null ? match2.status : null;
                Integer latency2 = match2 != null ? match2.latencyMs : noLatency;
                ServerEntry serverEntry4 = option2.server;
                return ComparisonsKt.compareValues(num6, ProbeScoring.score(probeStatus2, latency2, serverEntry4.capacity, serverEntry4.load));
            }
            case 7: {
                int num17 = ((ServerComparator) r1).compare(obj, obj2);
                if (num17 != 0) return num17;
                // Once the ServerComparator ties, the operands are swapped so that the higher
                // score sorts first.
                return ComparisonsKt.compareValues(Double.valueOf(((RankedServer2) obj2).score), Double.valueOf(((RankedServer2) obj).score));
            }
            case 6: {
                int num14 = ((ServerSortComparator) r1).compare(obj, obj2);
                if (num14 != 0) return num14;
                // Breaks ties by ascending priority, so a lower priority number comes first.
                return ComparisonsKt.compareValues(Integer.valueOf(((RankedServer2) obj).server.priority), Integer.valueOf(((RankedServer2) obj2).server.priority));
            }
            case 5: {
                // More free capacity first; unknown load counts as half the capacity
                int num18 = ((ServerSortComparator) r1).compare(obj, obj2);
                if (num18 == 0) {
                    // The free values are computed for obj2 first and for obj second, which is
                    // what puts more free capacity first. With capacity 100 and load 30, free is
                    // 70. With capacity 100 and no load reported, free is 50. A load above
                    // capacity clamps to 0, and a capacity of 0 or less also counts as 0.
                    RegisteredServer server = ((RankedServer) obj2).server;
                    int capacity = server.aminyxCapacityMbit;
                    Integer load;
                    int free;
                    if (capacity > 0 && (load = server.aminyxLoadMbit) != null) {
                        free = capacity - load.intValue();
                        if (free < 0) {
                            free = 0;
                        }
                    } else if (capacity > 0) {
                        free = capacity / 2;
                    } else {
                        free = 0;
                    }
                    Integer num11 = free;
                    RegisteredServer server2 = ((RankedServer) obj).server;
                    int capacity2 = server2.aminyxCapacityMbit;
                    Integer load2;
                    if (capacity2 > 0 && (load2 = server2.aminyxLoadMbit) != null) {
                        int free2 = capacity2 - load2.intValue();
                        if (free2 >= 0) {
                            num = free2;
                        }
                    } else if (capacity2 > 0) {
                        num = capacity2 / 2;
                    }
                    num18 = ComparisonsKt.compareValues(num11, num);
                }
                return num18;
            }
            case 4: {
                int num23 = ((ServerSortComparator) r1).compare(obj, obj2);
                if (num23 != 0) return num23;
                // Scores are grouped in bands of ten and higher bands come first. For example, 87
                // and 81 both fall in band 8 and tie, while 79 falls in band 7 and sorts after
                // them.
                return ComparisonsKt.compareValues(Double.valueOf(Math.floor(((RankedServer) obj2).score / 10.0)), Double.valueOf(Math.floor(((RankedServer) obj).score / 10.0)));
            }
            case 3: {
                int num22 = ((ServerSortComparator) r1).compare(obj, obj2);
                if (num22 != 0) return num22;
                // Same ascending-priority tie-break as kind 6, but for RankedServer.
                return ComparisonsKt.compareValues(Integer.valueOf(((RankedServer) obj).server.priority), Integer.valueOf(((RankedServer) obj2).server.priority));
            }
            case 2: {
                // Servers loaded to 85% of capacity or more go last
                int result = ((ServerSortComparator) r1).compare(obj, obj2);
                if (result == 0) {
                    RegisteredServer server = ((RankedServer) obj).server;
                    Integer load = server.aminyxLoadMbit;
                    int busy;
                    if (load != null) {
                        int loadValue = load;
                        int capacity = server.aminyxCapacityMbit;
                        // For example, capacity 100 and load 85 gives 85 >= 85.0, so the server
                        // counts as busy. A null load or a capacity of 0 or less never counts as
                        // busy.
                        if (capacity > 0 && loadValue >= capacity * 0.85) {
                            busy = 1;
                        } else {
                            busy = 0;
                        }
                    } else {
                        busy = 0;
                    }
                    Integer first = busy != 0 ? Integer.valueOf(1) : Integer.valueOf(0);
                    RegisteredServer server2 = ((RankedServer) obj2).server;
                    Integer load2 = server2.aminyxLoadMbit;
                    Integer second;
                    if (load2 != null) {
                        int loadValue = load2;
                        int capacity = server2.aminyxCapacityMbit;
                        if (capacity > 0 && loadValue >= capacity * 0.85) {
                            second = 1;
                        } else {
                            second = 0;
                        }
                    } else {
                        second = 0;
                    }
                    result = ComparisonsKt.compareValues(first, second);
                }
                return result;
            }
            case 1: {
                // Servers with at least twice the reference latency go last
                Integer latency = ((RankedServer) obj).latencyMs;
                Integer watched = (Integer) r1;
                // With a reference of 100 ms, a latency of 200 counts as slow and 199 does not. A
                // null latency or a null reference never counts as slow. This case does not
                // delegate to another comparator, so it can start a chain.
                int slow = latency != null && watched != null && latency.intValue() >= watched.intValue() * 2.0 ? 1 : 0;
                Integer zero = 0;
                Integer one = 1;
                Integer first = slow != 0 ? one : zero;
                Integer latency2 = ((RankedServer) obj2).latencyMs;
                return ComparisonsKt.compareValues(first,
                        latency2 != null && watched != null && latency2.intValue() >= watched.intValue() * 2.0 ? one
                        : zero);
            }
            case 0: {
                // Servers that prefer the given network come first
                List list = (List) ((EmbeddedServer) obj2).preferredNetworks;
                NetworkType networkType = (NetworkType) r1;
                // The operands are swapped so that a server listing the network name, where true
                // is compared against false, sorts ahead. A match requires the exact enum name
                // string to appear in preferredNetworks.
                return ComparisonsKt.compareValues(list.contains(networkType.name()), ((List) ((EmbeddedServer) obj).preferredNetworks).contains(networkType.name()));
            }
        }
    }
}
