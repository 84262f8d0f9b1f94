/*
 * Keeps the app's server list as a JSON cache file, servers_v3.json, in the app files directory.
 * updateServers turns raw ServerEntry items into one RegisteredServer per id and writes them
 * through saveServers. loadServers reads the file back; when the file is missing, it first builds
 * it from ServerStore and then reads again. getOnlineServers applies an online filter and a
 * priority sort to the result of loadServers. Read and write errors are logged and swallowed: a
 * failed read yields an empty list, and a failure while building the JSON writes nothing.
 */
package app.connect;

import factory.SetFactory;
import app.model.ServerEntry;
import checks.NullChecks;
import collections.CollectionSizes;
import collections.EmptyLists;
import collections.ListUtils;
import lists.ProtocolLists;
import text.CharsetConstants;
import files.FileUtils;
import ranges.IntRangeIterable;
import ranges.IntRangeIterator;

import com.google.android.gms.internal.play_billing.CommonUtils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServerRegistry {

    /**
     * Source of raw ServerEntry lists, consulted only when the cache file is absent.
     */
    public final ServerStore serverStore;

    /**
     * Written by saveServers and parsed by loadServers, so the two must agree on key names and
     * defaults.
     */
    public final File cacheFile;

    public ServerRegistry(Context context, ServerStore serverStore) {
        NullChecks.checkParameter(context, "context");
        NullChecks.checkParameter(serverStore, "serverStore");
        this.serverStore = serverStore;
        this.cacheFile = new File(context.getFilesDir(), "servers_v3.json");
        // The older cache format is dropped once it is superseded.
        File oldFile = new File(context.getFilesDir(), "servers_v2.json");
        // Deletion happens only when the old file exists and no v3 cache exists yet; once
        // servers_v3.json is present, an old file is left in place.
        if (!oldFile.isFile() || this.cacheFile.isFile()) {
            return;
        }
        oldFile.delete();
    }

    public final List getOnlineServers() {
        Iterable servers = loadServers();
        List<String> defaultOrder = ProtocolOrder.DEFAULT_ORDER;
        NullChecks.checkParameter(servers, "servers");
        ArrayList onlineServers = new ArrayList();
        for (Object server : servers) {
            if (((RegisteredServer) server).online) {
                onlineServers.add(server);
            }
        }
        // Example: online servers with priorities 3 and 2, plus an offline one with priority 1,
        // come back as [2, 3], because ServerComparator mode 0 sorts by ascending priority.
        return ListUtils.sorted(onlineServers, new ServerComparator(0));
    }

    public final List loadServers() {
        File file = this.cacheFile;
        List result = EmptyLists.EMPTY;
        if (!file.isFile()) {
            // Without a cache, build one from the stored server list and read it back.
            List storedServers = this.serverStore.loadServers();
            // An empty store returns an empty list and writes no file, so the next call asks the
            // store again.
            if (!storedServers.isEmpty()) {
                updateServers(storedServers);
                // Recursion goes at most one level deep. If saveServers wrote the file, the second
                // call takes the parsing branch; if writing failed, the file is still absent and
                // the empty list is returned instead of looping.
                return file.isFile() ? loadServers() : result;
            }
            return result;
        }
        try {
            // Any exception during parsing, such as malformed JSON or a missing id, name or
            // country, abandons the whole list. result is assigned only after the loop, so a
            // partial list is never returned.
            JSONArray serversJson = new JSONArray(FileUtils.readText(file, CharsetConstants.utf8));
            IntRangeIterable indices = SetFactory.range(0, serversJson.length());
            ArrayList servers = new ArrayList(CollectionSizes.sizeOrDefault(indices));
            Iterator indexIterator = indices.iterator();
            while (((IntRangeIterator) indexIterator).hasMore) {
                JSONObject serverJson = serversJson.getJSONObject(((IntRangeIterator) indexIterator).nextValue());
                JSONArray fallbackJson = serverJson.optJSONArray("fallback_order");
                JSONObject protocolsJson = serverJson.optJSONObject("protocols");
                ArrayList enabled = new ArrayList();
                if (protocolsJson != null) {
                    Iterator<String> keys = protocolsJson.keys();
                    while (keys.hasNext()) {
                        String protocol = keys.next();
                        JSONObject protocolJson = protocolsJson.optJSONObject(protocol);
                        // A protocol counts as enabled unless its value is an object with enabled
                        // set to false; a non-object value or a missing enabled key means enabled.
                        // This matches saveServers, which writes protocols found only in the
                        // fallback order as disabled.
                        if (protocolJson != null && !protocolJson.optBoolean("enabled", true)) {
                            continue;
                        }
                        NullChecks.checkNotNull(protocol);
                        enabled.add(protocol);
                    }
                }
                String id = serverJson.getString("id");
                NullChecks.checkExpression(id, "getString(...)");
                String name = serverJson.getString("name");
                NullChecks.checkExpression(name, "getString(...)");
                String country = serverJson.getString("country");
                NullChecks.checkExpression(country, "getString(...)");
                // When absent, city defaults to an empty string, online to true, and priority and
                // capacity to 0.
                String city = serverJson.optString("city", "");
                NullChecks.checkExpression(city, "optString(...)");
                boolean online = serverJson.optBoolean("online", true);
                int priority = serverJson.optInt("priority", 0);
                // An absent key or a JSON null gives null, which keeps the distinction saveServers
                // makes by omitting null values; a non-numeric value gives the optInt default of
                // 0.
                Integer load = (!serverJson.has("load") || serverJson.isNull("load")) ? null : Integer.valueOf(serverJson.optInt("load"));
                int capacity = serverJson.optInt("capacity", 0);
                Integer aminyxClients = (!serverJson.has("aminyx_clients") || serverJson.isNull("aminyx_clients")) ? null : Integer.valueOf(serverJson.optInt("aminyx_clients"));
                Integer aminyxLoadMbit = (!serverJson.has("aminyx_load_mbit") || serverJson.isNull("aminyx_load_mbit")) ? null : Integer.valueOf(serverJson.optInt("aminyx_load_mbit"));
                int aminyxCapacityMbit = serverJson.optInt("aminyx_capacity_mbit", 0);
                // With no enabled entries in the map, the list falls back to a one-element list
                // taken from the protocol field, which defaults to amneziawg.
                List enabledProtocols = enabled.isEmpty() ? ProtocolLists.singleton(serverJson.optString("protocol", "amneziawg")) : enabled;
                ArrayList fallbackOrder;
                if (fallbackJson != null) {
                    IntRangeIterable fallbackIndices = SetFactory.range(0, fallbackJson.length());
                    fallbackOrder = new ArrayList(CollectionSizes.sizeOrDefault(fallbackIndices));
                    Iterator fallbackIterator = fallbackIndices.iterator();
                    while (((IntRangeIterator) fallbackIterator).hasMore) {
                        fallbackOrder.add(fallbackJson.getString(((IntRangeIterator) fallbackIterator).nextValue()));
                    }
                } else {
                    // Without a stored order, DEFAULT_ORDER is merged with the enabled map
                    // entries, not with enabledProtocols. Example: enabled [amneziawg, vless]
                    // gives [vless, amneziawg]; an empty map gives an empty order even though
                    // enabledProtocols falls back to one protocol.
                    fallbackOrder = ProtocolOrder.mergeUnique(ProtocolOrder.DEFAULT_ORDER, enabled);
                }
                // The cellular order as saved; a server without one gets an empty order.
                JSONArray cellularJson = serverJson.optJSONArray("cellular_fallback_order");
                ArrayList cellularOrder = new ArrayList();
                for (int i = 0; cellularJson != null && i < cellularJson.length(); i++) {
                    cellularOrder.add(cellularJson.getString(i));
                }
                servers.add(new RegisteredServer(id, name, country, city, online, priority, enabledProtocols, fallbackOrder, cellularOrder, load, capacity, aminyxClients, aminyxLoadMbit, aminyxCapacityMbit));
            }
            result = servers;
        } catch (Exception e) {
            CommonUtils.logMessage("Failed to load cached v2 servers: ", e.getMessage(), "ServerRegistry");
        }
        return result;
    }

    public final void saveServers(ArrayList servers) {
        try {
            JSONArray serversJson = new JSONArray();
            Iterator it = servers.iterator();
            while (it.hasNext()) {
                RegisteredServer server = (RegisteredServer) it.next();
                JSONObject serverJson = new JSONObject();
                String id = server.id;
                List enabledProtocols = server.enabledProtocols;
                List fallbackOrder = server.fallbackOrder;
                try {
                    // JSONObject.put removes the key when the value is null, so a null city is
                    // read back by loadServers as an empty string.
                    serverJson.put("id", id);
                    serverJson.put("name", server.name);
                    serverJson.put("country", server.country);
                    serverJson.put("city", server.city);
                    serverJson.put("online", server.online);
                    serverJson.put("priority", server.priority);
                    Integer load = server.load;
                    // A null load, aminyxClients or aminyxLoadMbit is omitted, so loadServers
                    // restores it as null rather than 0.
                    if (load != null) {
                        serverJson.put("load", load.intValue());
                    }
                    serverJson.put("capacity", server.capacity);
                    Integer aminyxClients = server.aminyxClients;
                    if (aminyxClients != null) {
                        serverJson.put("aminyx_clients", aminyxClients.intValue());
                    }
                    Integer aminyxLoadMbit = server.aminyxLoadMbit;
                    if (aminyxLoadMbit != null) {
                        serverJson.put("aminyx_load_mbit", aminyxLoadMbit.intValue());
                    }
                    int aminyxCapacityMbit = server.aminyxCapacityMbit;
                    // Written only when positive; loadServers reads an absent key as 0.
                    if (aminyxCapacityMbit > 0) {
                        serverJson.put("aminyx_capacity_mbit", aminyxCapacityMbit);
                    }
                    serverJson.put("fallback_order", new JSONArray(fallbackOrder));
                    serverJson.put("cellular_fallback_order", new JSONArray(server.cellularFallbackOrder));
                    JSONObject protocolsJson = new JSONObject();
                    // The keys are every protocol from fallbackOrder followed by enabledProtocols,
                    // once each, and each is flagged enabled only if it is in enabledProtocols.
                    // Example: fallback [vless, wireguard] and enabled [wireguard] store vless as
                    // disabled and wireguard as enabled, so loadServers restores enabled as
                    // [wireguard] while the stored order keeps vless.
                    Iterator protocols = ListUtils.distinct(ListUtils.plus(fallbackOrder, enabledProtocols)).iterator();
                    while (protocols.hasNext()) {
                        String protocol = (String) protocols.next();
                        protocolsJson.put(protocol, new JSONObject().put("enabled", enabledProtocols.contains(protocol)));
                    }
                    serverJson.put("protocols", protocolsJson);
                    serversJson.put(serverJson);
                } catch (Exception e) {
                    CommonUtils.logMessage("Failed to save v2 servers: ", e.getMessage(), "ServerRegistry");
                    // A failure while building any one server aborts the whole save before the
                    // file is touched, so the previous cache stays as it was.
                    return;
                }
            }
            File file = this.cacheFile;
            try {
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                // Indented by two spaces per nesting level.
                String text = serversJson.toString(2);
                NullChecks.checkExpression(text, "toString(...)");
                FileUtils.writeText(file, text, CharsetConstants.utf8);
            } catch (Exception e) {
                CommonUtils.logMessage("Failed to save v2 servers: ", e.getMessage(), "ServerRegistry");
            }
        } catch (Exception e) {
            CommonUtils.logMessage("Failed to save v2 servers: ", e.getMessage(), "ServerRegistry");
        }
    }

    /**
     * Builds servers from ServerEntry entries. Offline entries are dropped, entries sharing an id
     * are merged, and the result is written to the cache.
     */
    public final void updateServers(List serverInfoList) {
        NullChecks.checkParameter(serverInfoList, "serverInfoList");
        List<String> defaultOrder = ProtocolOrder.DEFAULT_ORDER;
        ArrayList servers = new ArrayList();
        // Offline entries are removed before grouping, so an id whose entries are all offline
        // produces no server.
        ArrayList onlineInfos = new ArrayList();
        Iterator it = serverInfoList.iterator();
        while (it.hasNext()) {
            Object info = it.next();
            if (((ServerEntry) info).online) {
                onlineInfos.add(info);
            }
        }
        // Entries sharing an id are merged into one server, in first-seen order.
        LinkedHashMap groups = new LinkedHashMap();
        Iterator it2 = onlineInfos.iterator();
        while (it2.hasNext()) {
            Object info = it2.next();
            String groupId = ((ServerEntry) info).id;
            Object groupList = groups.get(groupId);
            if (groupList == null) {
                groupList = new ArrayList();
                groups.put(groupId, groupList);
            }
            ((List) groupList).add(info);
        }
        Iterator it3 = groups.entrySet().iterator();
        // Priorities are numbered 1, 2, 3 per group, not per entry, in the order ids are first
        // seen; with ids a, b, a the servers get a=1 and b=2.
        int priority = 1;
        while (it3.hasNext()) {
            List group = (List) ((Map.Entry) it3.next()).getValue();
            ArrayList protocols = new ArrayList(CollectionSizes.sizeOrDefault(group));
            Iterator it4 = group.iterator();
            while (it4.hasNext()) {
                protocols.add(((ServerEntry) it4.next()).protocol);
            }
            // Every entry's protocol, in entry order, with duplicates removed.
            List distinctProtocols = ListUtils.distinct(protocols);
            ServerEntry firstInfo = (ServerEntry) ListUtils.first(group);
            Iterator it5 = group.iterator();
            // This search and the similar ones below take the first non-null value among the
            // group's entries; later entries supply a value only when the earlier ones lack that
            // field.
            List fallbackOrder = null;
            while (true) {
                if (!it5.hasNext()) {
                    break;
                }
                List candidate = ((ServerEntry) it5.next()).fallbackOrder;
                if (candidate != null) {
                    fallbackOrder = candidate;
                    break;
                }
            }
            Iterator it6 = group.iterator();
            List allowed = null;
            while (true) {
                if (!it6.hasNext()) {
                    break;
                }
                List candidate = ((ServerEntry) it6.next()).protocols;
                if (candidate != null) {
                    allowed = candidate;
                    break;
                }
            }
            List cellularSource = EmptyLists.EMPTY;
            // allowed acts as the restriction: when it is null, filterAllowed passes lists through
            // unchanged; when it is set, lists keep only the names found in allowedList.
            List allowedList = allowed == null ? cellularSource : allowed;
            List enabledProtocols;
            ArrayList orderedFallback;
            if (fallbackOrder != null) {
                // With a supplied order, enabledProtocols is the allowed part of that order, then
                // the allowed entry protocols, then every allowed name even if no entry offers it,
                // each listed once. Example: entry protocols [wireguard, amneziawg], order
                // [amneziawg, vless] and allowed [vless, amneziawg] give [amneziawg, vless].
                enabledProtocols = ListUtils.distinct(ListUtils.plus(ListUtils.plus(ProtocolOrder.filterAllowed(allowed, allowedList, fallbackOrder), ProtocolOrder.filterAllowed(allowed, allowedList, distinctProtocols)), allowedList));
                // The fallback order is the allowed part of the supplied order, deduplicated,
                // followed by any allowed entry protocols it lacks; the same example gives
                // [amneziawg, vless], with wireguard dropped because it is not allowed.
                orderedFallback = ProtocolOrder.mergeUnique(ProtocolOrder.filterAllowed(allowed, allowedList, fallbackOrder), ListUtils.distinct(ListUtils.plus(ProtocolOrder.filterAllowed(allowed, allowedList, fallbackOrder), ProtocolOrder.filterAllowed(allowed, allowedList, distinctProtocols))));
            } else {
                enabledProtocols = ListUtils.distinct(ListUtils.plus(ProtocolOrder.filterAllowed(allowed, allowedList, distinctProtocols), allowedList));
                // Without a supplied order, the fallback is DEFAULT_ORDER merged with the entries'
                // own distinct protocols, which are not passed through the allowed filter.
                // Example: entries [amneziawg, vless] give [vless, amneziawg].
                orderedFallback = ProtocolOrder.mergeUnique(ProtocolOrder.DEFAULT_ORDER, distinctProtocols);
            }
            String serverId = firstInfo.id;
            Iterator it7 = group.iterator();
            boolean online = false;
            while (true) {
                if (!it7.hasNext()) {
                    break;
                }
                // Only online entries were grouped, so the first entry already matches and every
                // built server is online.
                if (((ServerEntry) it7.next()).online) {
                    online = true;
                    break;
                }
            }
            int nextPriority = priority + 1;
            Iterator it8 = group.iterator();
            List cellularCandidate = null;
            while (true) {
                if (!it8.hasNext()) {
                    break;
                }
                List candidate = ((ServerEntry) it8.next()).cellularFallbackOrder;
                if (candidate != null) {
                    cellularCandidate = candidate;
                    break;
                }
            }
            if (cellularCandidate != null) {
                cellularSource = cellularCandidate;
            }
            // The first supplied cellular order, or an empty list if none is supplied, filtered by
            // allowed in the same way as the other lists.
            List cellularOrder = ProtocolOrder.filterAllowed(allowed, allowedList, cellularSource);
            Iterator it9 = group.iterator();
            Integer load = null;
            while (true) {
                if (!it9.hasNext()) {
                    break;
                }
                Integer candidate = ((ServerEntry) it9.next()).load;
                if (candidate != null) {
                    load = candidate;
                    break;
                }
            }
            ArrayList capacities = new ArrayList(CollectionSizes.sizeOrDefault(group));
            Iterator it10 = group.iterator();
            while (it10.hasNext()) {
                capacities.add(Integer.valueOf(((ServerEntry) it10.next()).capacity));
            }
            Comparable maxCapacity = ListUtils.max(capacities);
            // Capacity is the largest value among the group's entries. Example: capacities 100,
            // 250 and 0 give 250.
            int capacity = maxCapacity != null ? ((Number) maxCapacity).intValue() : 0;
            Iterator it11 = group.iterator();
            Integer aminyxClients = null;
            while (true) {
                if (!it11.hasNext()) {
                    break;
                }
                Integer candidate = ((ServerEntry) it11.next()).aminyxClients;
                if (candidate != null) {
                    aminyxClients = candidate;
                    break;
                }
            }
            Iterator it12 = group.iterator();
            Integer aminyxLoadMbit = null;
            while (true) {
                if (!it12.hasNext()) {
                    break;
                }
                Integer candidate = ((ServerEntry) it12.next()).aminyxLoadMbit;
                if (candidate != null) {
                    aminyxLoadMbit = candidate;
                    break;
                }
            }
            Iterator it13 = group.iterator();
            Integer maxCapacityMbit = null;
            // aminyxCapacityMbit takes the group maximum too, found by a loop that keeps the
            // larger value; a group is never empty, so the first entry seeds it.
            if (it13.hasNext()) {
                maxCapacityMbit = ((ServerEntry) it13.next()).aminyxCapacityMbit;
                while (it13.hasNext()) {
                    Integer candidate = ((ServerEntry) it13.next()).aminyxCapacityMbit;
                    if (((Comparable) maxCapacityMbit).compareTo(candidate) < 0) {
                        maxCapacityMbit = candidate;
                    }
                }
            }
            // Name and country come from the first entry, and city is always set to an empty
            // string.
            servers.add(new RegisteredServer(serverId, firstInfo.name, firstInfo.country, "", online, priority, enabledProtocols, orderedFallback, cellularOrder, load, capacity, aminyxClients, aminyxLoadMbit, maxCapacityMbit != null ? maxCapacityMbit.intValue() : 0));
            priority = nextPriority;
        }
        // The whole cache file is rewritten from this list; if saveServers aborts while building
        // the JSON, the earlier file remains.
        saveServers(servers);
    }
}
