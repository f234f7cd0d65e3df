/*
 * Connects YjDocumentPhotoFragment to its inflated layout. The constructor finds each required
 * view by id and assigns it to the fragment's field. It also sends clicks on the back, photo,
 * photo name, submit and delete views to onViewClicked, which tells them apart by id. unbind
 * clears those ten fields and five listeners and may run only once per binding.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

public class YjDocumentPhotoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind so a second call can be detected.
   */
  private YjDocumentPhotoFragment target;

  /**
   * The five clickable views are kept so unbind can remove their listeners.
   */
  private View ivBackView;

  private View ivPhotoView;

  private View tvPhotoNameView;

  private View sbSubmitView;

  private View ivDeletePhotoView;

  public YjDocumentPhotoFragment_ViewBinding(final YjDocumentPhotoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the error names the field
    // and method in this text.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a rapid double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are found and cast in one call.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvCanAddSize = Utils.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
    // Tapping the photo opens the multi-image chooser through onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'mIvPhoto' and method 'onViewClicked'");
    target.mIvPhoto = Utils.castView(view, R.id.iv_photo, "field 'mIvPhoto'", ImageView.class);
    ivPhotoView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    // Tapping the photo name opens the classification popup through onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_photo_name, "field 'mTvPhotoName' and method 'onViewClicked'");
    target.mTvPhotoName = Utils.castView(view, R.id.tv_photo_name, "field 'mTvPhotoName'", TextView.class);
    tvPhotoNameView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtSize = Utils.findRequiredViewAsType(source, R.id.et_size, "field 'mEtSize'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    sbSubmitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Registered last. onViewClicked tells this view apart by its id, not by the order in which
    // listeners were set.
    view = Utils.findRequiredView(source, R.id.iv_delete_photo, "field 'mIvDeletePhoto' and method 'onViewClicked'");
    target.mIvDeletePhoto = Utils.castView(view, R.id.iv_delete_photo, "field 'mIvDeletePhoto'", ImageView.class);
    ivDeletePhotoView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    YjDocumentPhotoFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the fragment from holding views of a destroyed layout.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvCanAddSize = null;
    target.mIvPhoto = null;
    target.mEtName = null;
    target.mTvPhotoName = null;
    target.mEtSize = null;
    target.mSbSubmit = null;
    target.mIvDeletePhoto = null;

    // Removing each listener ends the views' hold on the fragment through the anonymous classes.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivPhotoView.setOnClickListener(null);
    ivPhotoView = null;
    tvPhotoNameView.setOnClickListener(null);
    tvPhotoNameView = null;
    sbSubmitView.setOnClickListener(null);
    sbSubmitView = null;
    ivDeletePhotoView.setOnClickListener(null);
    ivDeletePhotoView = null;
  }
}
