/*
 * Fills and clears the fragment's three bound view fields. The constructor looks up each view by
 * id in the inflated layout as its expected type. unbind sets those fields to null and drops the
 * target, so a second call throws IllegalStateException.
 */
package com.melvoza.obvabex.module.camera.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.widget.IVContainerTrayLayout;
import com.melvoza.obvabex.widget.HVScrollView;

import binding.ViewFinder;

public class EditCameraDataFragment_ViewBinding implements Unbinder {
    private EditCameraDataFragment target;

    public EditCameraDataFragment_ViewBinding(EditCameraDataFragment target, View source) {
        this.target = target;

        target.mTrayLayout = ViewFinder.findViewAsType(source, R.id.iv_container_tray, "field 'mTrayLayout'", IVContainerTrayLayout.class);
        target.mDownloadProgressView = ViewFinder.findViewAsType(source, R.id.progress_view, "field 'mDownloadProgressView'", LinearLayout.class);
        target.mScrollView = ViewFinder.findViewAsType(source, R.id.scrollView, "field 'mScrollView'", HVScrollView.class);
    }

    @Override
    public void unbind() {
        EditCameraDataFragment target = this.target;
        // A cleared target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTrayLayout = null;
        target.mDownloadProgressView = null;
        target.mScrollView = null;
    }
}
