/*
 * Binds a PhotoPreviewFragment to its inflated layout for ButterKnife. Six views are looked up by
 * id into the fragment's fields, and clicks on root_content are routed to the fragment's
 * onViewClicked. unbind undoes both steps and may be called once per binding; the target field
 * also marks the binding as cleared.
 */
package com.melvoza.obvabex.module.photo.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.widget.MyVideoView;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoPreviewFragment_ViewBinding implements Unbinder {

    private PhotoPreviewFragment target;
    /**
     * Kept so unbind can remove the click listener installed here. The other views are reached
     * through the fragment's fields.
     */
    private View rootContentView;

    public PhotoPreviewFragment_ViewBinding(final PhotoPreviewFragment target, View source) {
        this.target = target;

        target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'mPhotoView'", PhotoView.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", MyVideoView.class);
        target.mVideoPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'mVideoPlay'", AppCompatImageView.class);
        target.mDownloadProgressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mDownloadProgressView'", LinearLayout.class);
        target.mVideoPreview = Utils.findRequiredViewAsType(source, R.id.iv_video_preview, "field 'mVideoPreview'", AppCompatImageView.class);
        target.mVideoAreaView = Utils.findRequiredViewAsType(source, R.id.fl_video_area_view, "field 'mVideoAreaView'", FrameLayout.class);
        // The source parameter is reused to hold the root_content view, and findRequiredView
        // throws if that id is missing. ButterKnife's DebouncingOnClickListener ignores further
        // clicks until the main thread has run the re-enable task it posts, so a quick double tap
        // reaches onViewClicked once.
        source = Utils.findRequiredView(source, R.id.root_content, "method 'onViewClicked'");
        rootContentView = source;
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        PhotoPreviewFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPhotoView = null;
        target.mVideoView = null;
        target.mVideoPlay = null;
        target.mDownloadProgressView = null;
        target.mVideoPreview = null;
        target.mVideoAreaView = null;

        // Removing the listener stops later taps on the root view from calling into a fragment
        // whose view fields are now null.
        rootContentView.setOnClickListener(null);
        rootContentView = null;
    }
}
