package com.melvoza.obvabex.dialog.bottomdialog;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.melvoza.obvabex.widget.bottom_fragment_dialog.BaseBottomFragmentDialog;

/**
 * A bottom dialog for a given layout: the caller's ViewListener binds the inflated views.
 */
public class BottomDialog extends BaseBottomFragmentDialog {

    public interface ViewListener {
        void bindView(View v);
    }

    private FragmentManager fragmentManager;
    private int layoutRes;
    private ViewListener viewListener;

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.fragmentManager = manager;
        return dialog;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        this.viewListener = listener;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return layoutRes;
    }

    @Override
    public void initView(View v) {
        if (viewListener != null) {
            viewListener.bindView(v);
        }
    }

    public BottomDialog show() {
        show(fragmentManager, getTagName());
        return this;
    }
}
