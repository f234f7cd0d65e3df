/*
 * Extends the base view holder with image and font helpers. Images are looked up by file name in
 * the resource directory and shown through Glide. A missing image is fetched by key from the
 * resource server, copied to the local path and shown only if the view has not since been given
 * another path. A font is applied from FontCache when a valid file exists; otherwise a download is
 * started through FontDownloader.
 */
package com.melvoza.obvabex.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.bumptech.glide.RequestBuilder;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.FontTextView;
import com.chad.library.adapter.base.BaseViewHolder;

import app.prefs.FontCache;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import config.ApiConfig;

import font.FontDownloader;

import files.FileTools;

public class YjBaseViewHolder extends BaseViewHolder {
    // Path most recently requested for each view, so a late download does not replace a newer image
    private static final Map<ImageView, String> REQUESTED_PATHS = new WeakHashMap<>();

    public YjBaseViewHolder(View view) {
        super(view);

    }


    // Loads the local copy if present, otherwise downloads it to localPath first
    public static void loadImage(ImageView view, String fileName, String key, int width, int height, boolean circleCrop) {

        String localPath = FileUtils.getResourceDir() + File.separator + fileName;
        // Recorded before any loading starts, so a later call for the same view overwrites it and
        // the download callback below can tell that its result is stale.
        REQUESTED_PATHS.put(view, localPath);
        boolean fileReadable = FileUtils.isFileReadable(localPath);
        if (fileReadable) {
            RequestBuilder<Drawable> fileRequestBuilder = GlideKt.withView(view).load(new File(localPath));

            // The size override applies only when both dimensions are positive; setImage passes 0
            // and 0, so its images keep Glide's default sizing.
            if (width > 0 && height > 0) {
                fileRequestBuilder = fileRequestBuilder.override(width, height);
            }

            RequestBuilder<Drawable> imageRequestBuilder = circleCrop ? fileRequestBuilder.circleCrop() : fileRequestBuilder;

            imageRequestBuilder.placeholder(R.drawable.logo).into(view);

        } else {
            // Downloads the resource as a file from the server's base URL plus the key; the logo
            // placeholder belongs to this request, whose target is a SimpleTarget rather than the
            // view.
            GlideKt.withContext(App.getInstance()).asFile()
                    .placeholder(R.drawable.logo)
                    .load(ApiConfig.RESOURCE_BASE_URL + File.separator + key)
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {

                            if (resource.exists()) {
                                // Any failure while copying or loading is swallowed, so the view
                                // keeps whatever it was already showing.
                                try {
                                    // The copy to localPath happens before the staleness check, so
                                    // the file is cached for the next call even when this view has
                                    // moved on.
                                    FileTools.copy(resource, new File(localPath));
                                    // Skips display if the view's latest requested path differs,
                                    // e.g. when a recycled row now shows another file.
                                    if (!localPath.equals(REQUESTED_PATHS.get(view))) return;
                                    // Displays the downloaded file itself, with the same size and
                                    // crop options as the local branch.
                                    RequestBuilder<Drawable> fileRequestBuilder = GlideKt.withContext(App.getInstance()).load(resource);
                                    if (width > 0 && height > 0) {
                                        fileRequestBuilder = fileRequestBuilder.override(width, height);
                                    }
                                    RequestBuilder<Drawable> imageRequestBuilder = circleCrop ? fileRequestBuilder.circleCrop() : fileRequestBuilder;

                                    imageRequestBuilder.into(view);
                                } catch (Throwable e) {

                                }
                            }
                        }
                    });
        }

    }


    public void setImage(int resourceId, String fileName, String key) {
        setImageWithSize(resourceId, fileName, key, 0, 0, false);
    }


    /**
     * Looks up the ImageView by id in this row and delegates to loadImage.
     */
    public void setImageWithSize(int resourceId, String fileName, String key, int width, int height, boolean circleCrop) {
        ImageView view = getView(resourceId);

        loadImage(view, fileName, key, width, height, circleCrop);

    }

    // Applies a cached font, or starts downloading it if not cached
    public void setFont(int fontResourceId, String fontName) {

        FontTextView fv = getView(fontResourceId);
        // An empty font name leaves the view's typeface untouched.
        if (TextUtils.isEmpty(fontName)) return;
        if (FontCache.isFontFileValid(fontName)) {
            Typeface typeface = FontCache.getFileTypeface(fontName);
            fv.setTypeface(typeface);
        } else {
            // Skips starting a second download while one for this font is pending; in either case
            // the view keeps its current typeface until a later call finds the file valid.
            boolean b = FontDownloader.isFontPending(fontName);
            if (!b) {
                // The download URL is built by formatting FONT_URL_FORMAT with the font name.
                String k = String.format(ApiConfig.FONT_URL_FORMAT, fontName);
                FontDownloader.downloadFont(k, fontName);
            }
        }
    }
}
