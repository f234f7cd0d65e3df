/*
 * Base for education fragments: keeps the Context from onAttach so getContext still returns one
 * when the framework's own getContext gives null, as it does once the fragment is detached.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 手册-教务Fragment组件基类
 */
public class BaseEducationFragment extends Fragment {

    protected Context mContext;

    /**
     * Falls back to the cached context only when super returns null.
     */
    @Override
    public Context getContext() {
        Context context = super.getContext();
        if (context != null) {
            return context;
        }
        return mContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
