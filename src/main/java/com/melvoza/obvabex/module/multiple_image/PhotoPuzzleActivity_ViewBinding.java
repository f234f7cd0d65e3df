/*
 * Connects PhotoPuzzleActivity's five view fields to views found by id and type in the given
 * source view, and unbind sets them back to null. Unbind may run only once: the first call clears
 * the target reference, and a second call throws IllegalStateException.
 */
package com.melvoza.obvabex.module.multiple_image;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.ViewFinder;

public class PhotoPuzzleActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, which uses it to detect a repeated call.
     */
    private PhotoPuzzleActivity target;

    public PhotoPuzzleActivity_ViewBinding(PhotoPuzzleActivity target, View source) {
        this.target = target;

        target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mFlImage = ViewFinder.findRequiredViewAsType(source, R.id.fl_image, "field 'mFlImage'", FrameLayout.class);
        target.mTvCorp = ViewFinder.findRequiredViewAsType(source, R.id.tv_corp, "field 'mTvCorp'", TextView.class);
        target.mIvCompositionMode = ViewFinder.findRequiredViewAsType(source, R.id.iv_composition_mode, "field 'mIvCompositionMode'", ImageView.class);
        target.mSave = ViewFinder.findRequiredViewAsType(source, R.id.save, "field 'mSave'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying the target to a local lets the field be cleared before the views are released,
        // so a repeated call sees null.
        PhotoPuzzleActivity target = this.target;
        if (target != null) {
            this.target = null;

            target.mRecyclerView = null;
            target.mFlImage = null;
            target.mTvCorp = null;
            target.mIvCompositionMode = null;
            target.mSave = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
