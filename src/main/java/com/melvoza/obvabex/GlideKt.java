package com.melvoza.obvabex;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Entry points that return the app's typed request manager.
 */
public final class GlideKt {
    /**
     * Each entry casts the returned object to GroupCacheRefresher. The cast throws
     * ClassCastException if the object is any other type.
     */
    public static final GroupCacheRefresher withContext(Context context) {
        return (GroupCacheRefresher) q6.e_2.s(context);
    }

    public static final GroupCacheRefresher withFragment(Fragment fragment) {
        return (GroupCacheRefresher) q6.e_2.t(fragment);
    }

    public static final GroupCacheRefresher withActivity(FragmentActivity activity) {
        return (GroupCacheRefresher) q6.e_2.u(activity);
    }

    public static final GroupCacheRefresher withView(View view) {
        return (GroupCacheRefresher) q6.e_2.v(view);
    }
}
