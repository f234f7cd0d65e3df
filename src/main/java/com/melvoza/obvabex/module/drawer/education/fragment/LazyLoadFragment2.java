/*
 * Holds back a subclass's loadData until the host activity is created and the fragment is reported
 * visible, in either order, and then resets both flags. A later load therefore needs
 * onActivityCreated and a visible hint again, and hiding the fragment clears userVisible.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

abstract class LazyLoadFragment2 extends BaseEducationFragment {

    protected boolean activityCreated;
    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            tryLoad();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activityCreated = true;
        tryLoad();
    }

    // Activity 已创建且对用户可见时才加载，加载后复位两个标记
    private void tryLoad() {
        if (activityCreated && userVisible) {
            loadData();
            activityCreated = false;
            userVisible = false;
        }
    }

    abstract protected void loadData();
}
