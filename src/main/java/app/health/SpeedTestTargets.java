/*
 * The static initializer passes two download test URLs to a helper call. It also builds an
 * insertion-ordered map of two site names to their home page URLs when the class loads.
 */
package app.health;

import java.util.LinkedHashMap;

import kotlin.collections.MapsKt;

public final class SpeedTestTargets {
    static {
        p4.n_2.V(new String[]{"https://speed.cloudflare.com/__down?bytes=10000000", "https://proof.ovh.net/files/10Mb.dat"});
        MapsKt.putAll(new LinkedHashMap(MapsKt.mapCapacity(2)), new kotlin.Pair[]{new kotlin.Pair("Instagram", "https://www.instagram.com/"), new kotlin.Pair("YouTube", "https://www.youtube.com/")});
    }
}
