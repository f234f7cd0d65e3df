package app.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text of a speech recognizer result: the JSON holds the words in "ws", each with its
 * candidates in "cw"; the first candidate of every word is taken, in order.
 */
public final class JsonResultParser {

    private JsonResultParser() {
    }

    public static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        if (json == null) {
            return "";
        }
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            for (int i = 0; words != null && i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return text.toString();
    }

    public static String parse(String json) {
        return parseResult(json);
    }
}
