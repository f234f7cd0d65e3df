/*
 * Fills the activity's annotated view fields by looking up each id in the given root view, and
 * sets them back to null on unbind. A binding instance can be unbound only once.
 */
package com.melvoza.obvabex.module.camera.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.cameraview.DCameraView;
import com.melvoza.obvabex.module.camera.view.ShutterButton;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  /**
   * Each lookup is required: findRequiredViewAsType fails when the id is missing or the view has a
   * different type, and names the quoted field in its message.
   */
  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    target.flEditImage = Utils.findRequiredViewAsType(source, R.id.fl_edit_image, "field 'flEditImage'", FrameLayout.class);
    target.ivChooseLocalImage = Utils.findRequiredViewAsType(source, R.id.iv_choose_local_image, "field 'ivChooseLocalImage'", TextView.class);
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'mCameraView'", DCameraView.class);
    target.mShutterView = Utils.findRequiredViewAsType(source, R.id.shutter, "field 'mShutterView'", ShutterButton.class);
    target.mCloseView = Utils.findRequiredViewAsType(source, R.id.close, "field 'mCloseView'", ImageView.class);
    target.mDoneView = Utils.findRequiredViewAsType(source, R.id.done, "field 'mDoneView'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mImagePreview = Utils.findRequiredViewAsType(source, R.id.image_preview, "field 'mImagePreview'", ImageView.class);
    target.mVideoPreview = Utils.findRequiredViewAsType(source, R.id.video_preview, "field 'mVideoPreview'", VideoView.class);
    target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTipView'", TextView.class);
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.flEditImage = null;
    target.ivChooseLocalImage = null;
    target.mCameraView = null;
    target.mShutterView = null;
    target.mCloseView = null;
    target.mDoneView = null;
    target.mToolbar = null;
    target.mImagePreview = null;
    target.mVideoPreview = null;
    target.mTipView = null;
  }
}
