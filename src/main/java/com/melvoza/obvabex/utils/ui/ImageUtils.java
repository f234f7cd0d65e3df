package com.melvoza.obvabex.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Image helpers: an image file's size without decoding its pixels, and pictures from the assets. */
public class ImageUtils {

    /** The width and height (outWidth/outHeight) and mime type of the image at path; 0 when unreadable. */
    public static BitmapFactory.Options getImageOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    public static BitmapFactory.Options getBitmapOptions(String path) {
        return getImageOptions(path);
    }

    public static BitmapFactory.Options getBoundsOptions(String path) {
        return getImageOptions(path);
    }

    public static BitmapFactory.Options decodeBounds(String path) {
        return getImageOptions(path);
    }

    public static BitmapFactory.Options readImageBounds(String path) {
        return getImageOptions(path);
    }

    /** The picture at the given path inside the app's assets, or null when there is none. */
    public static Bitmap loadAssetBitmap(String assetPath, Context context) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(String assetPath, Context context) {
        return loadAssetBitmap(assetPath, context);
    }
}
