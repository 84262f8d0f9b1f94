/*
 * Static helpers that shape lists of protocol names. filterAllowed narrows a list to an allowed
 * set, and mergeUnique reorders a list so that a preferred order comes first; DEFAULT_ORDER is the
 * preferred order used when a server supplies none.
 */
package app.connect;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public abstract class ProtocolOrder {

    /**
     * The preferred protocol order, most preferred first; ServerRegistry merges it with a server's
     * protocols when no fallback order is stored or supplied.
     */
    public static final List DEFAULT_ORDER = CollectionsKt.listOf(new String[]{"vless", "wireguard_udp2raw", "wireguard", "amneziawg"});

    /** Keeps only the protocols contained in {@code allowed}, unless no restriction was given. */
    public static final List filterAllowed(List restriction, List allowed, List protocols) {
        // restriction only acts as a switch: when it is null the same list comes back unchanged.
        // Otherwise membership is tested against allowed, which must then be non-null, and the
        // order and duplicates of protocols are kept.
        if (restriction == null) {
            return protocols;
        }
        ArrayList filtered = new ArrayList();
        for (Object protocol : protocols) {
            if (allowed.contains((String) protocol)) {
                filtered.add(protocol);
            }
        }
        return filtered;
    }

    /** Orders {@code protocols} by {@code preferred} first, then appends the remaining ones. */
    public static final ArrayList mergeUnique(List preferred, List protocols) {
        // Example: preferred [vless, wireguard] and protocols [amneziawg, wireguard, amneziawg]
        // give [wireguard, amneziawg]; duplicates collapse, and preferred names absent from
        // protocols are dropped.
        ArrayList merged = new ArrayList();
        for (String protocol : (List<String>) preferred) {
            if (protocols.contains(protocol) && !merged.contains(protocol)) {
                merged.add(protocol);
            }
        }
        for (String protocol : (List<String>) protocols) {
            if (!merged.contains(protocol)) {
                merged.add(protocol);
            }
        }
        return merged;
    }
}
