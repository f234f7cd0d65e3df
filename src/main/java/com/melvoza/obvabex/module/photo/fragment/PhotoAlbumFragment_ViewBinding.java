/*
 * Assigns PhotoAlbumFragment's mRecyclerView from the view with id recyclerView when constructed,
 * and clears it again in unbind, which can succeed only once per binding.
 */
package com.melvoza.obvabex.module.photo.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

public class PhotoAlbumFragment_ViewBinding implements Unbinder {
    private PhotoAlbumFragment target;

    public PhotoAlbumFragment_ViewBinding(PhotoAlbumFragment target, View source) {
        this.target = target;

        target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PhotoAlbumFragment target = this.target;
        if (target == null) {
            // A second unbind finds target already null and throws here instead of clearing the
            // field again.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mRecyclerView = null;
        }
    }
}
