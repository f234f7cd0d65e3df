/*
 * Assigns PhotoAlbumGridViewFragment's mGridView and mEmptyView from the views with ids grid_view
 * and empty_view when constructed, and sets both back to null in unbind.
 */
package com.melvoza.obvabex.module.photo.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

public class PhotoAlbumGridViewFragment_ViewBinding implements Unbinder {
    private PhotoAlbumGridViewFragment target;

    public PhotoAlbumGridViewFragment_ViewBinding(PhotoAlbumGridViewFragment target, View source) {
        this.target = target;

        target.mGridView = ViewFinder.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", RecyclerView.class);
        target.mEmptyView = ViewFinder.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        PhotoAlbumGridViewFragment target = this.target;
        if (target == null) {
            // Unbinding twice throws here, because the first call has already cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // After this the fragment sees both fields as null. loadPhotos checks mGridView for
            // exactly that before it fades any view.
            target.mGridView = null;
            target.mEmptyView = null;
        }
    }
}
