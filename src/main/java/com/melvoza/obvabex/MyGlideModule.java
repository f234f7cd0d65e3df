package com.melvoza.obvabex;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

import l7.a_2;

import q6.j_2;

/**
 * GLide配置
 */
public class MyGlideModule extends a_2 {

    @Override
    public boolean c() {

        return false;
    }

    @Override
    public void b(Context application, q6.f_2 builder) {

        /**
         * Disk cache in the application-specific external cache folder,
         * sized 256mb.
         */
        int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 256;
        // The size is 1024 × 1024 × 256 = 268,435,456 bytes, kept in a "glide" folder in the app's
        // external cache directory.
        builder.b(new ExternalCacheDiskCacheFactory(application, "glide", DEFAULT_DISK_CACHE_SIZE));
    }


    /**
     * 替换Glide的http访问实现
     * @param context context
     * @param glide glide
     * @param registry registry
     */
    @Override
    public void a(Context context, q6.e_2 glide, j_2 registry) {

        // The application class must be App, or this throws ClassCastException. GlideUrl loads
        // then go through the app's HTTP client.
        App app = (App) context.getApplicationContext();

        registry.r(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(app.getHttpClient()));
    }
}
