/*
 * Binds the share dialog's views for ButterKnife. The constructor finds each required view by id
 * and assigns it to the matching dialog field. It also gives the cancel and commit views
 * debouncing click listeners that forward to onViewClicked. unbind nulls every field, removes
 * those listeners, and may run only once.
 */
package com.melvoza.obvabex.module.quaretix.fragment;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class YjShareToQuareTixFragmentDialog_ViewBinding implements Unbinder {
  private YjShareToQuareTixFragmentDialog target;

  private View cancelView;

  private View commitView;

  public YjShareToQuareTixFragmentDialog_ViewBinding(
      final YjShareToQuareTixFragmentDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field description if the id is missing or the
    // view has the wrong type.
    target.mIvQuareTixIcon = Utils.findRequiredViewAsType(source, R.id.iv_small_nest_icon, "field 'mIvQuareTixIcon'", ImageView.class);
    target.mTvQuareTixName = Utils.findRequiredViewAsType(source, R.id.tv_small_nest_name, "field 'mTvQuareTixName'", TextView.class);
    target.mIvMessageIcon = Utils.findRequiredViewAsType(source, R.id.iv_message_icon, "field 'mIvMessageIcon'", ImageView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mEtMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'mEtMessage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    cancelView = view;
    // Rapid repeat clicks are dropped by DebouncingOnClickListener before onViewClicked is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onViewClicked'");
    target.mTvCommit = Utils.castView(view, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCvItem = Utils.findRequiredViewAsType(source, R.id.cv_item, "field 'mCvItem'", CardView.class);
  }

  @Override
  public void unbind() {
    YjShareToQuareTixFragmentDialog target = this.target;
    // target is nulled before anything else, so calling unbind again throws here instead of
    // touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvQuareTixIcon = null;
    target.mTvQuareTixName = null;
    target.mIvMessageIcon = null;
    target.mTvMessage = null;
    target.mEtMessage = null;
    target.mTvCancel = null;
    target.mTvCommit = null;
    target.mCvItem = null;

    // The two clickable views are kept in their own fields so their listeners can be removed after
    // the dialog's fields are nulled.
    cancelView.setOnClickListener(null);
    cancelView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
