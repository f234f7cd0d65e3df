package com.melvoza.obvabex.utils.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a view in a popup below an anchor.
 */
public class PopupUtils {

    /**
     * Shows contentView (width and height as layout params, -2 wrap) below anchor, moved by xOff
     * and yOff; outside touches close it when dismissOnOutside. context may be null (the anchor's).
     */
    public static PopupWindow showPopup(Context context, View contentView, View anchor, int width, int height,
                                        int xOff, int yOff, boolean dismissOnOutside) {
        PopupWindow popup = new PopupWindow(contentView, width, height, dismissOnOutside);
        popup.setOutsideTouchable(dismissOnOutside);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.showAsDropDown(anchor, xOff, yOff);
        return popup;
    }
}
