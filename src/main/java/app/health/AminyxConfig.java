/*
 * Holds one connection setup: a server string, three byte arrays (server public key, psk,
 * credential) and a resolver string. Equality, hashing and text all go by array contents rather
 * than array identity, so two configs built from equal bytes are equal and hash alike.
 */
package app.health;

import java.util.Arrays;

public final class AminyxConfig {
    public final String server;
    public final byte[] serverPublicKey;
    public final byte[] psk;
    public final byte[] credential;
    public final String resolver;

    /**
     * Only server and resolver go through the check call. The three arrays are stored as passed,
     * without a copy, so a caller that later changes one of them also changes this config and its
     * hash.
     */
    public AminyxConfig(String server, byte[] serverPublicKey, byte[] psk, byte[] credential, String resolver) {
        C4.k_2.e(server, "server");
        C4.k_2.e(resolver, "resolver");
        this.server = server;
        this.serverPublicKey = serverPublicKey;
        this.psk = psk;
        this.credential = credential;
        this.resolver = resolver;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AminyxConfig)) {
            return false;
        }
        AminyxConfig aminyxConfig = (AminyxConfig) obj;
        return C4.k_2.a(this.server, aminyxConfig.server) && Arrays.equals(this.serverPublicKey, aminyxConfig.serverPublicKey) && Arrays.equals(this.psk, aminyxConfig.psk) && Arrays.equals(this.credential, aminyxConfig.credential) && C4.k_2.a(this.resolver, aminyxConfig.resolver);
    }

    public final int hashCode() {
        // This is a 31-multiplier fold in the order server, serverPublicKey, psk, credential,
        // resolver. Arrays.hashCode keeps it consistent with the Arrays.equals tests above.
        return this.resolver.hashCode() + ((Arrays.hashCode(this.credential) + ((Arrays.hashCode(this.psk) + ((Arrays.hashCode(this.serverPublicKey) + (this.server.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        // The key, psk and credential bytes are printed as signed decimal lists, for example [1,
        // -2, 3].
        String keyText = Arrays.toString(this.serverPublicKey);
        String pskText = Arrays.toString(this.psk);
        String credentialText = Arrays.toString(this.credential);
        StringBuilder sb = new StringBuilder("AminyxConfig(server=");
        sb.append(this.server);
        sb.append(", serverPublicKey=");
        sb.append(keyText);
        sb.append(", psk=");
        sb.append(pskText);
        sb.append(", credential=");
        sb.append(credentialText);
        sb.append(", resolver=");
        return A.k_2.m(sb, this.resolver, ")");
    }
}
