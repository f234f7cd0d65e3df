package com.melvoza.obvabex.module.drawer.material.weight;

import android.support.v7.widget.RecyclerView;

/**
 * Tells when a list comes to rest (idle true) and when it starts moving again (idle false), once
 * per change.
 */
public abstract class ScrollIdleListener extends RecyclerView.OnScrollListener {

    private boolean idle = true;

    public abstract void onIdleChanged(boolean idle);

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        boolean nowIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
        if (nowIdle != idle) {
            idle = nowIdle;
            onIdleChanged(idle);
        }
    }
}
