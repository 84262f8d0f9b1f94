// Stand-in for org.amnezia.awg.crypto.Key of amneziawg-android: a 32-byte Curve25519 key in base64.
package org.amnezia.awg.crypto;

import java.util.Arrays;
import java.util.Base64;

public final class Key {
    private final byte[] key;

    private Key(byte[] key) {
        this.key = key;
    }

    /**
     * Throws IllegalArgumentException here; the real Key.fromBase64 throws a checked
     * KeyFormatException.
     */
    public static Key fromBase64(String text) {
        byte[] bytes = Base64.getDecoder().decode(text.trim());
        if (bytes.length != 32) {
            throw new IllegalArgumentException("Key must be 32 bytes, got " + bytes.length);
        }
        return new Key(bytes);
    }

    public String toBase64() {
        return Base64.getEncoder().encodeToString(key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Key && Arrays.equals(key, ((Key) other).key);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(key);
    }
}
