/*
 * Builds default content from JSON files bundled in the app's assets. readAsset loads a whole
 * asset as UTF-8 text. Each loader parses a top-level object, takes one field holding an array and
 * turns each element into a model object. readAsset never throws; on failure it returns an empty
 * string, which the loaders' JSON parsing rejects, so a missing asset gives an empty list.
 */
package app.prefs;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.Index_DefaultInfo;
import com.melvoza.obvabex.database.model.TodayHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultContentLoader {
    public static String readAsset(String fileName) {
        String Result = "";
        try (InputStream is = App.getInstance().getResources().getAssets().open(fileName)) {
            // available() is taken as the full asset size and one read() fills the buffer. Any
            // exception leaves Result as "".
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            Result = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }

    public List<TodayHelper> loadTodayHelpers() {
        List<TodayHelper> todayHelpers = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(readAsset("helper.json"));
            // The field is fetched as a string and then parsed again as a JSONArray.
            String helper = obj.getString("helper");
            JSONArray array = new JSONArray(helper);
            // A JSONException on any element ends the loop, and the items built before it are
            // still returned.
            for (int i = 0; i < array.length(); i++) {
                TodayHelper todayHelper = new TodayHelper();
                // The id is read as text and then parsed. A non-numeric id throws
                // NumberFormatException, which the JSONException catch does not handle.
                todayHelper.setId(Integer.parseInt(array.getJSONObject(i).getString("id")));
                todayHelper.setTitle(array.getJSONObject(i).getString("title"));
                todayHelper.setSrcDetail(array.getJSONObject(i).getString("srcDetail"));
                todayHelper.setSummary(array.getJSONObject(i).getString("summary"));
                todayHelpers.add(todayHelper);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return todayHelpers;
    }

    public List<Index_DefaultInfo> loadIndexItems() {
        List<Index_DefaultInfo> index_defaultInfos = new ArrayList<>();
        try {
            // Same shape as loadTodayHelpers: a missing or malformed index.json gives an empty
            // list, and a failure partway through keeps the rows built before it.
            JSONObject obj = new JSONObject(readAsset("index.json"));
            String index = obj.getString("index");
            JSONArray array = new JSONArray(index);
            for (int i = 0; i < array.length(); i++) {
                Index_DefaultInfo index_defaultInfo = new Index_DefaultInfo();
                index_defaultInfo.setId(Integer.parseInt(array.getJSONObject(i).getString("id")));
                index_defaultInfo.setTitle(array.getJSONObject(i).getString("title"));
                index_defaultInfo.setSummary(array.getJSONObject(i).getString("summary"));
                index_defaultInfo.setImagePath(array.getJSONObject(i).getString("imagePath"));
                index_defaultInfo.setBackgroundImage(array.getJSONObject(i).getString("backgroundImage"));
                index_defaultInfo.setTextColor(array.getJSONObject(i).getString("textColor"));
                index_defaultInfos.add(index_defaultInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return index_defaultInfos;
    }
}
