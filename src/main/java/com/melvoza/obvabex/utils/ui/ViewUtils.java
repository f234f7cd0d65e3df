package com.melvoza.obvabex.utils.ui;

import android.app.Activity;
import android.view.View;

/**
 * View look-ups by id in an activity or under a view.
 */
public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public static <T extends View> T findChildView(View parent, int id) {
        return findView(parent, id);
    }
}
