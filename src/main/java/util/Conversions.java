package util;

import androidx.compose.ui.geometry.OffsetKt;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;

/** Small conversions shared by the app's files. */
public final class Conversions {
    private Conversions() {
    }

    /** The strings of a JSON array, in order. */
    public static ArrayList<String> jsonToList(JSONArray array) throws JSONException {
        ArrayList<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /** Offset(x, y) of Compose, as its packed long. */
    public static long offset(float x, float y) {
        return OffsetKt.Offset(x, y);
    }
}
