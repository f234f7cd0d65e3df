/*
 * Binds the crop fragment's layout to its fields and routes clicks on the remake and recognise
 * buttons to onViewClicked through DebouncingClickListener instances. The constructor runs from
 * ButterKnife.bind in onCreateView. unbind, called from onDestroyView, nulls the five fields and
 * detaches both listeners. It throws IllegalStateException on a second call.
 */
package com.melvoza.obvabex.module.camera.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.view.CropView;
import com.melvoza.obvabex.module.camera.view.FrameOverlayView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class TailoringImageTextFragment_ViewBinding implements Unbinder {
  private TailoringImageTextFragment target;

  /**
   * Kept so unbind can still detach the listener after the fragment's own field is nulled.
   */
  private View ivCameraRemakeView;

  private View ivDistinguishTextView;

  public TailoringImageTextFragment_ViewBinding(final TailoringImageTextFragment target,
      View source) {
    this.target = target;

    View view;
    // cropView and overlayView have no click handler, so they are only looked up and cast.
    target.cropView = ViewFinder.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", CropView.class);
    target.overlayView = ViewFinder.findRequiredViewAsType(source, R.id.overlay_view, "field 'overlayView'", FrameOverlayView.class);
    view = ViewFinder.findRequiredView(source, R.id.iv_camera_remake, "field 'ivCameraRemake' and method 'onViewClicked'");
    target.ivCameraRemake = ViewFinder.castView(view, R.id.iv_camera_remake, "field 'ivCameraRemake'", TextView.class);
    ivCameraRemakeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.iv_distinguish_text, "field 'ivDistinguishText' and method 'onViewClicked'");
    target.ivDistinguishText = ViewFinder.castView(view, R.id.iv_distinguish_text, "field 'ivDistinguishText'", TextView.class);
    ivDistinguishTextView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCameraSurplusTimes = ViewFinder.findRequiredViewAsType(source, R.id.tv_camera_surplus_times, "field 'tvCameraSurplusTimes'", TextView.class);
  }

  @Override
  public void unbind() {
    TailoringImageTextFragment target = this.target;
    // A null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropView = null;
    target.overlayView = null;
    target.ivCameraRemake = null;
    target.ivDistinguishText = null;
    target.tvCameraSurplusTimes = null;

    // Detaching the listeners drops their captured reference to the fragment.
    ivCameraRemakeView.setOnClickListener(null);
    ivCameraRemakeView = null;
    ivDistinguishTextView.setOnClickListener(null);
    ivDistinguishTextView = null;
  }
}
