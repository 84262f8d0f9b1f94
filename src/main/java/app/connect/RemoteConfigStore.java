/*
 * Loads the stored fallback API domain string from private shared preferences into a RemoteConfig
 * held in a MutableStateFlow, and exposes it read-only as configFlow. parseDomains turns such a
 * comma-separated string into a list.
 */
package app.connect;

import app.api.RemoteConfig;
import checks.NullChecks;
import collections.CollectionSizes;
import collections.EmptyLists;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.FlowKt;
import text.StringUtils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public final class RemoteConfigStore {

    public final SharedPreferences preferences;
    public final MutableStateFlow config;

    public final StateFlow configFlow;

    public RemoteConfigStore(Context context) {
        NullChecks.checkParameter(context, "context");
        // Mode 0 is Context.MODE_PRIVATE, so the preferences file is readable only by this app.
        SharedPreferences sharedPreferences = context.getSharedPreferences("somon_remote_config", 0);
        NullChecks.checkExpression(sharedPreferences, "getSharedPreferences(...)");
        this.preferences = sharedPreferences;
        String storedDomains = sharedPreferences.getString("fallback_api_domains", null);
        // A missing or blank stored value becomes null rather than an empty string.
        this.config = StateFlowKt.MutableStateFlow(new RemoteConfig((storedDomains == null || StringUtils.isBlank(storedDomains)) ? null : storedDomains));
        this.configFlow = FlowKt.asStateFlow(this.config);
    }

    /** Splits a comma separated domain list, trimming entries and dropping blank ones. */
    public static List parseDomains(String domains) {
        if (domains == null) {
            return EmptyLists.EMPTY;
        }
        // Example: " a.com, ,b.com," splits into four parts, which trim to [a.com, "", b.com, ""],
        // and the result is [a.com, b.com]; order and duplicates are kept.
        Iterable<String> parts = StringUtils.split(domains, new String[]{","});
        ArrayList trimmed = new ArrayList(CollectionSizes.sizeOrDefault(parts));
        for (String part : parts) {
            trimmed.add(StringUtils.trim(part).toString());
        }
        ArrayList result = new ArrayList();
        for (Object domain : trimmed) {
            if (!StringUtils.isBlank((String) domain)) {
                result.add(domain);
            }
        }
        return result;
    }
}
