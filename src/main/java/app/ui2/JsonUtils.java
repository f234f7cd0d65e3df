package app.ui2;

import org.json.JSONObject;

/**
 * Reads of a field from JSON text or a JSONObject, by a dotted path ("a.b.c"), with a default when
 * the text is no JSON or the path is missing.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static String getString(String json, String path, String defValue) {
        try {
            JSONObject object = new JSONObject(json);
            String[] keys = path.split("\\.");
            for (int i = 0; i < keys.length - 1; i++) {
                object = object.getJSONObject(keys[i]);
            }
            String last = keys[keys.length - 1];
            return object.has(last) && !object.isNull(last) ? object.get(last).toString() : defValue;
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String getJsonField(String json, String key, String defValue) {
        return getString(json, key, defValue);
    }

    public static JSONObject optJSONObject(JSONObject json, String key, JSONObject defValue) {
        if (json == null) {
            return defValue;
        }
        JSONObject value = json.optJSONObject(key);
        return value == null ? defValue : value;
    }
}
