/*
 * Configures Glide for the whole app. It turns off module discovery from the manifest, puts the
 * disk cache in the external cache folder, and routes URL loads through the app's OkHttp client.
 */
package com.melvoza.obvabex;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

import com.bumptech.glide.module.AppGlideModule;

import com.bumptech.glide.Registry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

/**
 * GLide配置
 */
public class MyGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {

        return false;
    }

    @Override
    public void applyOptions(Context application, GlideBuilder builder) {

        /**
         * Disk cache in the application-specific external cache folder,
         * sized 256mb.
         */
        int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 256;
        // 1024 * 1024 * 256 is 268,435,456 bytes, and the cache lives in a "glide" subfolder.
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(application, "glide", DEFAULT_DISK_CACHE_SIZE));
    }


    /**
     * 替换Glide的http访问实现
     * @param context context
     * @param glide glide
     * @param registry registry
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

        // The cast assumes the application class is App; any other application class throws
        // ClassCastException here.
        App app = (App) context.getApplicationContext();

        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(app.getHttpClient()));
    }
}
