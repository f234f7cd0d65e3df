/*
 * Caches Typeface objects in one static map keyed only by font name. Fonts load on first use,
 * either from assets at fonts/<name>.ttf or from FileUtils' font directory. Both sources share the
 * map, so whichever source loads a name first is the one returned for that name afterwards.
 */
package app.prefs;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.melvoza.obvabex.utils.resource.FileUtils;

import java.util.HashMap;

public final class FontCache {

    private static HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static Typeface getDefaultTypeface(Context context){
        return getAssetTypeface(context,"flfbls");
    }

    public static Typeface getAssetTypeface(Context context, String fontName) {
        if (TextUtils.isEmpty(fontName))return null;
        Typeface tf;
        if (typefaces.containsKey(fontName)) {
            tf = typefaces.get(fontName);
        } else {
            String fontPath=String.format("fonts/%s.ttf", fontName);
            tf = Typeface.createFromAsset(context.getAssets(), fontPath);
            typefaces.put(fontName, tf);
        }
        return tf;
    }
    public static Typeface getFileTypeface(String fontName){
        if (TextUtils.isEmpty(fontName))return null;
        // Returns null when the name is empty or the file is missing or cannot be parsed. Null
        // results are not cached, so a later call tries the file again.
        Typeface tf=null;
        if (typefaces.containsKey(fontName)) {
            tf = typefaces.get(fontName);
        } else if (isFontFileValid(fontName)){
            String fontPath=String.format("%s/%s.ttf", FileUtils.getFontDir(),fontName);
            tf = Typeface.createFromFile(fontPath);
            typefaces.put(fontName, tf);
        }
        return tf;
    }
    public static boolean isFontFileValid(String fontName){
        if (TextUtils.isEmpty(fontName))return false;
        String fontPath=String.format("%s/%s.ttf", FileUtils.getFontDir(),fontName);
        if (FileUtils.isFileReadable(fontPath)){
            try {
                // The typeface is built only to prove the file parses and is then discarded, so a
                // valid file is parsed twice on its first load. Any exception counts as invalid.
                Typeface.createFromFile(fontPath);
                return true;
            }catch (Exception ex){
                // ignored
            }
        }
        return false;
    }
}
