/*
 * Immutable description of one embedded server: id, display name, country, endpoint, a list of
 * preferred networks, a fallback order, and three optional protocol blocks for Reality, XHTTP and
 * tunnel settings. The four strings and two lists are compared with their own equals and hashed
 * directly, so they must be non-null. The three blocks may be null: equality passes them to
 * C4.k_2.a, and hashCode maps a null block to 0.
 */
package app.connect;

import java.util.ArrayList;
import java.util.List;

public final class EmbeddedServer {
    public final EmbeddedAmneziaWg amneziaWg;
    public final EmbeddedXhttp xhttp;
    /**
     * Equality is the list's own.
     */
    public final List<String> preferredNetworks;
    /**
     * Raw ArrayList whose element type is not declared. Equality is order-sensitive, so the same
     * entries in another order make two servers unequal.
     */
    public final ArrayList fallbackOrder;
    public final String endpoint;
    public final String id;
    public final String country;
    public final String name;
    public final EmbeddedReality reality;

    /**
     * serverId and displayName are stored in the fields id and name. All nine arguments are stored
     * as given, with lists kept by reference.
     */
    public EmbeddedServer(String serverId, String displayName, String country, String endpoint, List preferredNetworks, ArrayList fallbackOrder, EmbeddedReality reality2, EmbeddedXhttp xhttp2, EmbeddedAmneziaWg amneziaWg2) {
        this.id = serverId;
        this.name = displayName;
        this.country = country;
        this.endpoint = endpoint;
        this.preferredNetworks = preferredNetworks;
        this.fallbackOrder = fallbackOrder;
        this.reality = reality2;
        this.xhttp = xhttp2;
        this.amneziaWg = amneziaWg2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EmbeddedServer)) {
            return false;
        }
        EmbeddedServer embeddedServer = (EmbeddedServer) other;
        if (!this.id.equals(embeddedServer.id)) {
            return false;
        }
        if (!this.name.equals(embeddedServer.name)) {
            return false;
        }
        if (!this.country.equals(embeddedServer.country)) {
            return false;
        }
        if (!this.endpoint.equals(embeddedServer.endpoint)) {
            return false;
        }
        if (!this.preferredNetworks.equals(embeddedServer.preferredNetworks)) {
            return false;
        }
        if (!this.fallbackOrder.equals(embeddedServer.fallbackOrder)) {
            return false;
        }
        if (!C4.k_2.a(this.reality, embeddedServer.reality)) {
            return false;
        }
        if (!C4.k_2.a(this.xhttp, embeddedServer.xhttp)) {
            return false;
        }
        if (!C4.k_2.a(this.amneziaWg, embeddedServer.amneziaWg)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds id, name, country and endpoint, then preferredNetworks and fallbackOrder,
        // multiplying by 31 at each step.
        int iHashCode = (this.fallbackOrder.hashCode() + ((this.preferredNetworks.hashCode() + A.k_2.d(A.k_2.d(A.k_2.d(this.id.hashCode() * 31, this.name, 31), this.country, 31), this.endpoint, 31)) * 31)) * 31;
        EmbeddedReality embeddedReality = this.reality;
        // A missing block adds 0 before the next multiply by 31, so the remaining blocks keep
        // their fixed positions in the fold.
        int iHashCode2 = (iHashCode + (embeddedReality == null ? 0 : embeddedReality.hashCode())) * 31;
        EmbeddedXhttp embeddedXhttp = this.xhttp;
        int iHashCode3 = (iHashCode2 + (embeddedXhttp == null ? 0 : embeddedXhttp.hashCode())) * 31;
        EmbeddedAmneziaWg embeddedAmneziaWg = this.amneziaWg;
        // amneziaWg is added last, with no multiplier after it.
        return iHashCode3 + (embeddedAmneziaWg != null ? embeddedAmneziaWg.hashCode() : 0);
    }

    @Override
    public final String toString() {
        String str = this.id;
        String str2 = this.name;
        String str3 = this.country;
        String str4 = this.endpoint;
        Object obj = this.preferredNetworks;
        ArrayList arrayList = this.fallbackOrder;
        EmbeddedReality embeddedReality = this.reality;
        EmbeddedXhttp embeddedXhttp = this.xhttp;
        EmbeddedAmneziaWg embeddedAmneziaWg = this.amneziaWg;
        StringBuilder sbM = new StringBuilder("EmbeddedServer(id=");
        sbM.append(str);
        sbM.append(", name=");
        sbM.append(str2);
        sbM.append(", country=");
        sbM.append(str3);
        sbM.append(", endpoint=");
        sbM.append(str4);
        sbM.append(", preferredNetworks=");
        sbM.append(obj);
        sbM.append(", fallbackOrder=");
        sbM.append(arrayList);
        sbM.append(", reality=");
        // A null block appears as the text null, since StringBuilder.append(Object) prints null
        // for a null reference.
        sbM.append(embeddedReality);
        sbM.append(", xhttp=");
        sbM.append(embeddedXhttp);
        sbM.append(", amneziaWg=");
        sbM.append(embeddedAmneziaWg);
        sbM.append(")");
        return sbM.toString();
    }
}
