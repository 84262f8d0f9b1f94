package json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Optional values of a JSON object, null when the key is absent or JSON null. */
public final class JsonExt {
    private JsonExt() {
    }

    /** The integers of an array; entries that are not numbers are skipped. */
    public static List<Integer> optList(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            if (value instanceof Number) {
                values.add(((Number) value).intValue());
            }
        }
        return values;
    }

    /** A string value; blank strings count as absent. */
    public static String optStringOrNull(JSONObject json, String key) {
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        String value = json.optString(key, "");
        return value.trim().isEmpty() ? null : value;
    }
}
