/*
 * Connects the edit fragment's layout to its fields and clicks. The constructor is reached through
 * ButterKnife.bind in onCreateView. It looks up each view by id, stores it in the fragment's
 * field, and gives the three clickable views a DebouncingClickListener whose doClick calls
 * onViewClicked. unbind reverses this: it nulls the fields and removes the listeners. A second
 * unbind throws IllegalStateException because target is already null.
 */
package com.melvoza.obvabex.module.camera.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.AutoPaddingTitleBar;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class EditTailoringImageTextFragment_ViewBinding implements Unbinder {
  private EditTailoringImageTextFragment target;

  /**
   * The clickable views are also kept here, so unbind can still detach their listeners after the
   * fragment's own fields have been nulled.
   */
  private View ivBackView;

  private View tvProofreadView;

  private View tvSaveView;

  public EditTailoringImageTextFragment_ViewBinding(final EditTailoringImageTextFragment target,
      View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = ViewFinder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_proofread, "field 'tvProofread' and method 'onViewClicked'");
    target.tvProofread = ViewFinder.castView(view, R.id.tv_proofread, "field 'tvProofread'", TextView.class);
    tvProofreadView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = ViewFinder.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without click handlers are only looked up and cast to their field types.
    target.topArea = ViewFinder.findRequiredViewAsType(source, R.id.top_area, "field 'topArea'", AutoPaddingTitleBar.class);
    target.etContent = ViewFinder.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.ivSource = ViewFinder.findRequiredViewAsType(source, R.id.iv_source, "field 'ivSource'", ImageView.class);
  }

  @Override
  public void unbind() {
    EditTailoringImageTextFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvProofread = null;
    target.tvSave = null;
    target.topArea = null;
    target.etContent = null;
    target.ivSource = null;

    // Removing the listeners drops the anonymous classes' captured references to the fragment.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvProofreadView.setOnClickListener(null);
    tvProofreadView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
