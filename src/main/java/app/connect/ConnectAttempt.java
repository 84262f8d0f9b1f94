/*
 * Pairs a RegisteredServer with the raw protocol string for one connection attempt, with value
 * equality over both.
 */
package app.connect;

public final class ConnectAttempt {

    public final RegisteredServer server;

    public final String rawProtocol;

    public ConnectAttempt(RegisteredServer server, String rawProtocol) {
        // Only rawProtocol goes through C4.k_2.e; the server argument is stored without any check.
        C4.k_2.e(rawProtocol, "rawProtocol");
        this.server = server;
        this.rawProtocol = rawProtocol;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConnectAttempt)) {
            return false;
        }
        ConnectAttempt connectAttempt = (ConnectAttempt) other;
        if (!C4.k_2.a(this.server, connectAttempt.server)) {
            return false;
        }
        if (!C4.k_2.a(this.rawProtocol, connectAttempt.rawProtocol)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // hashCode calls server.hashCode() directly, so it needs a non-null server. It adds the
        // hash of rawProtocol to the server hash times 31.
        return this.rawProtocol.hashCode() + (this.server.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ConnectAttempt(server=" + this.server + ", rawProtocol=" + this.rawProtocol + ")";
    }
}
