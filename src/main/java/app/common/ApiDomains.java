package app.common;

import java.util.ArrayList;
import java.util.List;

/** Joins lists of API base URLs and bare host names into one list of base URLs, in order, each once. */
public final class ApiDomains {
    private ApiDomains() {
    }

    public static List mergeExtraDomains(List first, List second) {
        ArrayList<String> merged = new ArrayList<>();
        for (List part : new List[]{first, second}) {
            for (Object entry : part) {
                String domain = ((String) entry).trim();
                while (domain.endsWith("/")) {
                    domain = domain.substring(0, domain.length() - 1);
                }
                if (domain.isEmpty()) {
                    continue;
                }
                // A bare host name is reached over HTTPS.
                String base = domain.contains("://") ? domain : "https://" + domain;
                if (!merged.contains(base)) {
                    merged.add(base);
                }
            }
        }
        return merged;
    }
}
