/*
 * Connects YjDocumentBillFragment to its inflated layout. The constructor looks up each required
 * view by id, assigns it to the matching field, and sends clicks on the back, date and submit
 * views to onViewClicked. unbind undoes this by clearing those fields and click listeners, and it
 * may run only once.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

public class YjDocumentBillFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a second unbind is detected.
   */
  private YjDocumentBillFragment target;

  /**
   * Each clickable view is kept so unbind can remove its listener.
   */
  private View ivBackView;

  private View tvDateView;

  private View sbSubmitView;

  public YjDocumentBillFragment_ViewBinding(final YjDocumentBillFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout, and the error names the field and
    // method given in this text.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are looked up and cast in a single call.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvCanAddSize = Utils.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
    target.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'mTvDate' and method 'onViewClicked'");
    target.mTvDate = Utils.castView(view, R.id.tv_date, "field 'mTvDate'", TextView.class);
    tvDateView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    sbSubmitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    YjDocumentBillFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views of a destroyed layout.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvCanAddSize = null;
    target.mImageRecyclerView = null;
    target.mEtName = null;
    target.mTvDate = null;
    target.mEtRemarks = null;
    target.mSbSubmit = null;

    // Removing the listeners ends the views' hold on the fragment through the anonymous classes.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvDateView.setOnClickListener(null);
    tvDateView = null;
    sbSubmitView.setOnClickListener(null);
    sbSubmitView = null;
  }
}
