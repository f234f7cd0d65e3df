/*
 * A title bar that, on its first layout, grows by the status bar height and pads its top by the
 * same amount. It does this only when the window is laid out both fullscreen and stable, so its
 * content starts below the status bar. The paddingApplied flag limits the check to one run per
 * view instance.
 */
package com.melvoza.obvabex.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AutoPaddingTitleBar extends FrameLayout {
    private boolean paddingApplied;

    public AutoPaddingTitleBar(Context context) {
        super(context);
    }

    public AutoPaddingTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPaddingTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up the platform's status_bar_height dimension in the system resources. It returns 0
     * when the identifier is not found.
     */
    private int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!paddingApplied) {
            if (Build.VERSION.SDK_INT >= 19) {  //第一步：版本判断
                int systemUiVisibility = getWindowSystemUiVisibility();
                // Both flags must be set; either one alone leaves the bar unchanged.
                if ((systemUiVisibility & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE))
                        == (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE)) {  //第二步：标志位判断
                    int statusBarHeight = getStatusBarHeight();  //第三步：获取高度
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    // The new height builds on the current laid-out height. For example, a 56px
                    // bar plus a 24px status bar gives 80px.
                    layoutParams.height = getHeight() + statusBarHeight;
                    setPadding(0, statusBarHeight, 0, 0);  //第四步：设置padding
                    // The layout params are edited in place rather than passed back through
                    // setLayoutParams, so this delayed requestLayout is what applies the new
                    // height a second later.
                    postDelayed(this::requestLayout, 1000);
                    new StringBuilder().append("设置padding:").append(statusBarHeight).append(",控件总高度:").append(layoutParams.height);
                }
            }
            // The flag is set even when the version or flag checks fail, so later layouts never
            // re-check, even if the window flags change.
            paddingApplied = true;
        }
    }
}
