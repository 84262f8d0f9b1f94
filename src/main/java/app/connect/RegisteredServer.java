/*
 * Immutable record of one server: its identity and location, an online flag, a sort priority, the
 * protocols it enables, two protocol fallback orders, and load and capacity figures. The
 * constructor rejects a null id, name, country or cellular order, and copy rebuilds an instance
 * with new protocol lists. equals, hashCode and toString cover all fourteen fields, so two
 * instances built from the same data compare equal.
 */
package app.connect;

import checks.NullChecks;
import hashing.HashBuilder;
import mixing.HashCombiner;

import com.google.android.gms.internal.play_billing.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class RegisteredServer {
    public final String country;

    public final boolean online;
    /**
     * Sort key for getOnlineServers in ServerRegistry, lowest first; updateServers numbers servers
     * 1, 2, 3 in the order their ids are first seen.
     */
    public final int priority;

    /**
     * enabledProtocols and fallbackOrder are not null-checked by the constructor, yet hashCode
     * calls hashCode on both, so callers must pass non-null lists.
     */
    public final List enabledProtocols;

    public final List fallbackOrder;

    public final List cellularFallbackOrder;
    /**
     * Null when unknown. load, aminyxClients and aminyxLoadMbit are boxed so that ServerRegistry
     * can keep them absent through a save and reload.
     */
    public final Integer load;

    public final int capacity;

    public final Integer aminyxClients;

    public final Integer aminyxLoadMbit;
    public final int aminyxCapacityMbit;

    public final String id;

    public final String name;
    /**
     * May be null, which equals tolerates; ServerRegistry builds servers with an empty city.
     */
    public final String city;

    public RegisteredServer(String id, String name, String country, String city, boolean online, int priority, List enabledProtocols, List fallbackOrder, List cellularFallbackOrder, Integer load, int capacity, Integer aminyxClients, Integer aminyxLoadMbit, int aminyxCapacityMbit) {
        NullChecks.checkParameter(id, "id");
        NullChecks.checkParameter(name, "name");
        NullChecks.checkParameter(country, "country");
        NullChecks.checkParameter(cellularFallbackOrder, "cellularFallbackOrder");
        this.id = id;
        this.name = name;
        this.country = country;
        this.city = city;
        this.online = online;
        this.priority = priority;
        this.enabledProtocols = enabledProtocols;
        this.fallbackOrder = fallbackOrder;
        this.cellularFallbackOrder = cellularFallbackOrder;
        this.load = load;
        this.capacity = capacity;
        this.aminyxClients = aminyxClients;
        this.aminyxLoadMbit = aminyxLoadMbit;
        this.aminyxCapacityMbit = aminyxCapacityMbit;
    }

    /** Copies the server with new protocol lists; bit 0x100 of the mask keeps the old cellular order. */
    public static RegisteredServer copy(RegisteredServer server, List enabledProtocols, ArrayList fallbackOrder, ArrayList cellularFallbackOrder, int mask) {
        String city = server.city;
        List cellularOrder = cellularFallbackOrder;
        // Only bit 0x100 of mask is read, and other bits change nothing. Example: mask 256 keeps
        // server.cellularFallbackOrder and ignores the argument, while mask 0 takes the argument,
        // which must then be non-null or the check below throws.
        if ((mask & 256) != 0) {
            cellularOrder = server.cellularFallbackOrder;
        }
        String id = server.id;
        NullChecks.checkParameter(id, "id");
        String name = server.name;
        NullChecks.checkParameter(name, "name");
        String country = server.country;
        NullChecks.checkParameter(country, "country");
        NullChecks.checkParameter(cellularOrder, "cellularFallbackOrder");
        // Every field except the three protocol lists is carried over from the source server
        // unchanged.
        return new RegisteredServer(id, name, country, city, server.online, server.priority, enabledProtocols, fallbackOrder, cellularOrder, server.load, server.capacity, server.aminyxClients, server.aminyxLoadMbit, server.aminyxCapacityMbit);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RegisteredServer)) {
            return false;
        }
        RegisteredServer other = (RegisteredServer) obj;
        // Checks the same fields that hashCode mixes in, so equal servers always hash alike.
        return NullChecks.areEqual(this.id, other.id) && NullChecks.areEqual(this.name, other.name) && NullChecks.areEqual(this.country, other.country) && NullChecks.areEqual(this.city, other.city) && this.online == other.online && this.priority == other.priority && NullChecks.areEqual(this.enabledProtocols, other.enabledProtocols) && NullChecks.areEqual(this.fallbackOrder, other.fallbackOrder) && NullChecks.areEqual(this.cellularFallbackOrder, other.cellularFallbackOrder) && NullChecks.areEqual(this.load, other.load) && this.capacity == other.capacity && NullChecks.areEqual(this.aminyxClients, other.aminyxClients) && NullChecks.areEqual(this.aminyxLoadMbit, other.aminyxLoadMbit) && this.aminyxCapacityMbit == other.aminyxCapacityMbit;
    }

    public final int hashCode() {
        // Folds the fields in with a multiplier of 31, in the same order that equals checks them;
        // a null load, aminyxClients or aminyxLoadMbit adds 0.
        int baseHash = CommonUtils.hashBoolean(HashBuilder.addHash(HashBuilder.addHash(HashBuilder.addHash(this.id.hashCode() * 31, this.name, 31), this.country, 31), this.city, 31), 31, this.online);
        int priorityHash = HashCombiner.combine(this.priority, baseHash, 31);
        int enabledHash = (priorityHash + this.enabledProtocols.hashCode()) * 31;
        int orderHash = (this.cellularFallbackOrder.hashCode() + ((enabledHash + this.fallbackOrder.hashCode()) * 31)) * 31;
        Integer load = this.load;
        int capacityHash = HashCombiner.combine(this.capacity, (orderHash + (load == null ? 0 : load.hashCode())) * 31, 31);
        Integer clients = this.aminyxClients;
        int clientsHash = (capacityHash + (clients == null ? 0 : clients.hashCode())) * 31;
        Integer loadMbit = this.aminyxLoadMbit;
        return Integer.hashCode(this.aminyxCapacityMbit) + ((clientsHash + (loadMbit != null ? loadMbit.hashCode() : 0)) * 31);
    }

    public final String toString() {
        return "RegisteredServer(id=" + this.id + ", name=" + this.name + ", country=" + this.country + ", city=" + this.city + ", online=" + this.online + ", priority=" + this.priority + ", enabledProtocols=" + this.enabledProtocols + ", fallbackOrder=" + this.fallbackOrder + ", cellularFallbackOrder=" + this.cellularFallbackOrder + ", load=" + this.load + ", capacity=" + this.capacity + ", aminyxClients=" + this.aminyxClients + ", aminyxLoadMbit=" + this.aminyxLoadMbit + ", aminyxCapacityMbit=" + this.aminyxCapacityMbit + ")";
    }
}
