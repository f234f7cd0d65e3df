/*
 * Indexes image assets under the "Letter" asset folder by numeric id, in one table for all
 * subfolders and in one table per subfolder. getGroups loads lazily through the application
 * instance on first use, and load can also be called directly to rebuild both tables. A failure
 * while reading clears both tables and shows a short toast. getGroups then returns null and tries
 * again on its next call.
 */
package app.util2;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.v4.util.SparseArrayCompat;
import android.widget.Toast;

import com.melvoza.obvabex.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.melvoza.obvabex.utils.ui.ToastHelper;

public final class LetterLoader {

    /**
     * Maps id to asset path across all subfolders; when two files share an id, the one read later
     * replaces the earlier.
     */
    private static SparseArrayCompat<String> pathById;
    /**
     * One id-to-path table per subfolder, in the order AssetManager.list returned the subfolders.
     */
    private static List<SparseArrayCompat<String>> groups;

    public static List<SparseArrayCompat<String>> getGroups() {
        if (groups == null) {
            load(App.getInstance());
        }
        return groups;
    }

    public static void load(Context context) {
        // Leaves both tables as they were.
        if (context == null || context.getAssets() == null) {
            ToastHelper.show(context, "获取皮肤失败", Toast.LENGTH_SHORT);
            return;
        }

        pathById = new SparseArrayCompat<>();
        groups = new ArrayList<>();
        AssetManager assets = context.getAssets();
        try {
            String[] list = assets.list("Letter");
            for (String path : list) {
                SparseArrayCompat<String> subPathById = new SparseArrayCompat<>();
                String[] subList = assets.list("Letter" + File.separator + path);
                for (String subName : subList) {
                    // File names look like "<prefix>_<id>.<ext>"
                    int subStart = subName.indexOf("_");
                    // The id is the text between the first underscore and the first dot, e.g.
                    // "pen_12.png" gives 12 with path "<subfolder>/pen_12.png". A name without a
                    // dot or with a non-numeric id throws, and the catch below turns that into a
                    // failed load.
                    int subEnd = subName.indexOf(".");
                    String idStr = subName.substring(subStart + 1, subEnd);
                    int id = Integer.parseInt(idStr);
                    String resPath = path + File.separator + subName;
                    pathById.put(id, resPath);
                    subPathById.put(id, resPath);
                }
                groups.add(subPathById);
            }
        } catch (Throwable e) {
            // Both tables are dropped so no half-filled index survives a failure.
            pathById = null;
            groups = null;
            ToastHelper.show(context, "获取皮肤失败", Toast.LENGTH_SHORT);
        }
    }

}
