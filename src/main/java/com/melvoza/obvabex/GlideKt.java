package com.melvoza.obvabex;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;

/**
 * Entry points that return the app's typed request manager.
 */
public final class GlideKt {
    /**
     * Each entry casts the returned object to RequestManager. The cast throws
     * ClassCastException if the object is any other type.
     */
    public static final RequestManager withContext(Context context) {
        return (RequestManager) Glide.with(context);
    }

    public static final RequestManager withFragment(Fragment fragment) {
        return (RequestManager) Glide.with(fragment);
    }

    public static final RequestManager withActivity(FragmentActivity activity) {
        return (RequestManager) Glide.with(activity);
    }

    public static final RequestManager withView(View view) {
        return (RequestManager) Glide.with(view);
    }
}
