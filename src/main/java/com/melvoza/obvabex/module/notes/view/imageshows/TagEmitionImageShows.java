/*
 * Loads an image into an ImageView from one of three sources, chosen by the form of the given
 * string. An empty string shows a fixed fallback drawable. A string without a dot is looked up as
 * a drawable resource by name. Any other string is treated as a file: a local copy is used when
 * the image directory has a file with the same last path segment, and the remote image base URL is
 * used otherwise. A single shared instance holds only the application context, so it can outlive
 * any activity that requests it.
 */
package com.melvoza.obvabex.module.notes.view.imageshows;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import config.ApiConfig;
import imaging.ImageOptions;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.resource.FileUtils;
import app.sql.ImageLoader;

import java.io.File;

public class TagEmitionImageShows {

    protected final Context appContext;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile TagEmitionImageShows instance;

    public TagEmitionImageShows(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The context given on the first call fixes the instance; later calls ignore their argument
     * and return that same object.
     */
    public static TagEmitionImageShows getInstance(Context appContext){
        if(instance == null){
            synchronized (TagEmitionImageShows.class){
                if(instance == null){
                    instance = new TagEmitionImageShows(appContext);
                }
            }
        }
        return instance;
    }

    public void showImage(String imageURI, ImageView imageView){
        if(imageView == null){
            return;
        }

        if (TextUtils.isEmpty(imageURI)) {
            GlideKt.withContext(appContext)
                    .load(R.drawable.zidingyi)
                    .apply(ImageOptions.DEFAULT)
                    .into(imageView);
        } else {
            if (!imageURI.contains(".")) {
                // a name without an extension refers to a bundled drawable
                int resId = appContext.getResources().getIdentifier(
                        imageURI, "drawable", appContext.getPackageName());
                // getIdentifier yields 0 when no drawable has that name, and the error drawable
                // set here then covers the failed load.
                GlideKt.withContext(appContext)
                        .load(resId)
                        .apply(ImageOptions.DEFAULT)
                        .error(R.drawable.zidingyi)
                        .into(imageView);
            } else {
                final String mURL = ApiConfig.IMAGE_BASE_URL + File.separator + imageURI;

                // prefer a locally stored copy of the image over the remote one
                final String imgName = imageURI.substring(imageURI.lastIndexOf("/") + 1, imageURI.length());
                // Example: "a/b/c.png" gives the name "c.png", which is checked in the image
                // directory, while the remote URL becomes the base URL, a separator, then
                // "a/b/c.png".
                String localUrl = FileUtils.getImageDir() + File.separator + imgName;
                boolean bool = FileUtils.exists(localUrl);
                if (bool) {
                    ImageLoader.display(appContext, localUrl, imageView, R.drawable.zidingyi);
                } else {
                    ImageLoader.display(appContext, mURL, imageView, R.drawable.zidingyi);
                }
            }
        }
    }
}
