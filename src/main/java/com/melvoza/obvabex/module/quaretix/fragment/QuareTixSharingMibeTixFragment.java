/*
 * Feed page whose content is one empty View; toString gives its fixed label.
 */
package com.melvoza.obvabex.module.quaretix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * description: 小窝动态: 快账
 */
public class QuareTixSharingMibeTixFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creates a new empty View each time, holding no children or data.
        return new View(getContext());
    }

    @Override
    public String toString() {
        return "快账";
    }
}
