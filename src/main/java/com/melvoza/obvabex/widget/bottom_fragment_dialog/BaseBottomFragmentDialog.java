/*
 * Base for bottom-anchored DialogFragments: subclasses supply a layout id and bind views in
 * initView, and may override the hooks for outside-touch cancel, dim amount and height. onCreate
 * sets the style, onCreateView inflates and binds the layout, and onStart stretches the window to
 * full width at the bottom of the screen.
 */
package com.melvoza.obvabex.widget.bottom_fragment_dialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melvoza.obvabex.R;

public abstract class BaseBottomFragmentDialog extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is created, for the style and theme to take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @LayoutRes
    public abstract int getLayoutRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        // Inflated without attaching, because the DialogFragment adds the returned view to the
        // dialog itself.
        View v = inflater.inflate(getLayoutRes(), container, false);
        initView(v);
        return v;
    }

    public abstract void initView(View v);

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * 设置背景昏暗度
     */
    public float getDimAmount() {
        return 0.2f;
    }

    /**
     * 设置tag
     */
    public String getTagName() {
        return "base_bottom_fragment_dialog";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the dialog window exists and again on every start, so overridden hook values
        // are read afresh each time.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = getDimAmount();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // A positive value is used as the height in pixels, so 600 gives a 600-pixel window;
            // the default -1 falls through to WRAP_CONTENT.
            if(getDialogHeight() > 0) {
                lp.height = getDialogHeight();
            } else {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * 弹窗高度,大于0时使用该高度,否则自适应内容
     */
    public int getDialogHeight() {
        return -1;
    }
}
