/*
 * Carries a fragment's hidden or shown state across recreation and turns hide and show changes
 * into two hooks that subclasses can override. onSaveInstanceState stores isHidden under a key,
 * and onCreate reads it back when restoring and commits a matching hide or show transaction,
 * allowing state loss.
 */
package com.melvoza.obvabex;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.trello.rxlifecycle2.components.support.RxFragment;

@Deprecated
public class BaseFragment extends RxFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when the fragment is restored; on first creation its visibility is left to
        // whoever added it.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            // Subclasses react to visibility by overriding onFragmentHidden and onFragmentShown,
            // which are empty here.
            onFragmentHidden();
        } else {
            onFragmentShown();
        }
    }

    public void onFragmentHidden() {

    }

    public void onFragmentShown() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }
}
