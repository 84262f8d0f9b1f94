/*
 * Process-wide singleton around the native tunnel library, exposing three native entry points. A
 * static flag records whether the library loaded. start loads the library on demand and then hands
 * over the config path and the tun file descriptor. stop and getStats do nothing unless loading
 * succeeded.
 */
package com.drarirel.app.vpn;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Tun2SocksEngine {

    @NotNull
    public static final Tun2SocksEngine INSTANCE = new Tun2SocksEngine();

    @NotNull
    private static final String TAG = "Tun2SocksEngine";
    /**
     * Set to true only after a successful load. A failed load leaves it false, so the next
     * ensureLoaded tries again.
     */
    private static boolean loaded;

    public static final int $stable = 8;

    private Tun2SocksEngine() {
    }

    public final void ensureLoaded() {
        if (loaded) {
            return;
        }
        try {
            System.loadLibrary("hev-socks5-tunnel");
            loaded = true;
            Log.i(TAG, "libhev-socks5-tunnel loaded");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to load libhev-socks5-tunnel", e);
        }
    }

    private final native long[] TProxyGetStats();

    private final native void TProxyStartService(String configPath, int fd);

    private final native void TProxyStopService();

    @Nullable
    public final long[] getStats() {
        if (!loaded) {
            // Null means the library is not loaded, so no native call is made.
            return null;
        }
        return TProxyGetStats();
    }

    public final void start(@NotNull String configPath, int tunFd) {
        Intrinsics.checkNotNullParameter(configPath, "configPath");
        // When loading fails here, the native call below throws UnsatisfiedLinkError to the
        // caller.
        ensureLoaded();
        Log.i(TAG, "Starting tun2socks: config=" + configPath + " fd=" + tunFd);
        TProxyStartService(configPath, tunFd);
    }

    public final void stop() {
        // When the library never loaded, stop does nothing.
        if (!loaded) {
            return;
        }
        Log.i(TAG, "Stopping tun2socks");
        TProxyStopService();
    }
}
