/*
 * Connects the option-picker activity's five views to its fields and routes a click on any of them
 * to the activity's single onViewClicked handler. Each view is looked up once, cast into its typed
 * field and also kept here. Keeping it here lets unbind detach the listener after nulling the
 * fields. unbind may be called only once.
 */
package com.melvoza.obvabex.module.healthy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class RestoreAllHealthyActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; its null state is what makes a repeated unbind throw.
   */
  private RestoreAllHealthyActivity target;
  /**
   * One stored view per bound control, kept only to remove its listener during unbind.
   */
  private View backView;
  private View jfView;
  private View ydView;
  private View jkshView;
  private View keepOnView;

  public RestoreAllHealthyActivity_ViewBinding(RestoreAllHealthyActivity target, View source) {
    this.target = target;
    View view;

    // Lookup and cast are split so the found view can be both the field value and the listener
    // owner; the description string names both uses.
    view = ViewFinder.findView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // All five listeners call the same method, which branches on the clicked view's id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findView(source, R.id.iv_jf, "field 'mIvJf' and method 'onViewClicked'");
    target.mIvJf = ViewFinder.castView(view, R.id.iv_jf, "field 'mIvJf'", ImageView.class);
    jfView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findView(source, R.id.iv_yd, "field 'mIvYd' and method 'onViewClicked'");
    target.mIvYd = ViewFinder.castView(view, R.id.iv_yd, "field 'mIvYd'", ImageView.class);
    ydView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findView(source, R.id.iv_jksh, "field 'mIvJksh' and method 'onViewClicked'");
    target.mIvJksh = ViewFinder.castView(view, R.id.iv_jksh, "field 'mIvJksh'", ImageView.class);
    jkshView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findView(source, R.id.tv_keep_on, "field 'mTvKeepOn' and method 'onViewClicked'");
    target.mTvKeepOn = ViewFinder.castView(view, R.id.tv_keep_on, "field 'mTvKeepOn'", TextView.class);
    keepOnView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    RestoreAllHealthyActivity target = this.target;
    // Taking and nulling target before anything else turns a second call into an
    // IllegalStateException rather than a repeated teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mIvJf = null;
    target.mIvYd = null;
    target.mIvJksh = null;
    target.mTvKeepOn = null;

    // Removing the listeners breaks the views' references to the captured activity before the
    // stored views are dropped.
    backView.setOnClickListener(null);
    backView = null;
    jfView.setOnClickListener(null);
    jfView = null;
    ydView.setOnClickListener(null);
    ydView = null;
    jkshView.setOnClickListener(null);
    jkshView = null;
    keepOnView.setOnClickListener(null);
    keepOnView = null;
  }
}
