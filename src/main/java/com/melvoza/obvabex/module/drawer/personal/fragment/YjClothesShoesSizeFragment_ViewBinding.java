/*
 * Wires a size-entry fragment's layout to its fields. The constructor looks up eighteen views in
 * the inflated source by id, casts each to the field's declared type and stores it on the target.
 * It also attaches click forwarding to two of those views. unbind() reverses all of this, clearing
 * every field and both listeners, so the calls must come in order: construct once after inflation,
 * then unbind once when the view goes away.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

/**
 * Implements Unbinder so the fragment can keep the returned object and release its views later.
 */
public class YjClothesShoesSizeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind(). A null value marks the binding as already
   * released.
   */
  private YjClothesShoesSizeFragment target;

  /**
   * Kept only so unbind() can detach the click listener from the back view; submitView serves the
   * same purpose for the submit button.
   */
  private View backView;

  private View submitView;

  public YjClothesShoesSizeFragment_ViewBinding(final YjClothesShoesSizeFragment target,
      View source) {
    this.target = target;

    // Reused for the two views that are both fields and click sources, since each needs the raw
    // View kept as well as the cast field.
    View view;
    // findRequiredView throws when source has no view with this id. The description string names
    // the field and method that needed the view.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // DebouncingClickListener suppresses rapid repeated clicks and then hands the view to the
    // fragment's onViewClicked, which tells back from submit by the view id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvCanAddSize = Utils.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
    target.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtShoesSize = Utils.findRequiredViewAsType(source, R.id.et_shoes_size, "field 'mEtShoesSize'", EditText.class);
    target.mEtClothesSize = Utils.findRequiredViewAsType(source, R.id.et_clothes_size, "field 'mEtClothesSize'", EditText.class);
    target.mEtNeck = Utils.findRequiredViewAsType(source, R.id.et_neck, "field 'mEtNeck'", EditText.class);
    target.mEtSleeveLength = Utils.findRequiredViewAsType(source, R.id.et_sleeve_length, "field 'mEtSleeveLength'", EditText.class);
    target.mEtShoulderWidth = Utils.findRequiredViewAsType(source, R.id.et_shoulder_width, "field 'mEtShoulderWidth'", EditText.class);
    target.mEtCup = Utils.findRequiredViewAsType(source, R.id.et_cup, "field 'mEtCup'", EditText.class);
    target.mEtTrousersCode = Utils.findRequiredViewAsType(source, R.id.et_trousers_code, "field 'mEtTrousersCode'", EditText.class);
    target.mEtTrousersLength = Utils.findRequiredViewAsType(source, R.id.et_trousers_length, "field 'mEtTrousersLength'", EditText.class);
    target.mEtHipLine = Utils.findRequiredViewAsType(source, R.id.et_hipLine, "field 'mEtHipLine'", EditText.class);
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    // Submit follows the same steps as the back button and shares the same handler on the target.
    view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtWaist = Utils.findRequiredViewAsType(source, R.id.et_waist, "field 'mEtWaist'", EditText.class);
  }

  @Override
  public void unbind() {
    YjClothesShoesSizeFragment target = this.target;
    // A second unbind() fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer refers to the fragment.
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvCanAddSize = null;
    target.mImageRecyclerView = null;
    target.mEtName = null;
    target.mEtShoesSize = null;
    target.mEtClothesSize = null;
    target.mEtNeck = null;
    target.mEtSleeveLength = null;
    target.mEtShoulderWidth = null;
    target.mEtCup = null;
    target.mEtTrousersCode = null;
    target.mEtTrousersLength = null;
    target.mEtHipLine = null;
    target.mEtRemarks = null;
    target.mSbSubmit = null;
    target.mEtWaist = null;

    // Listeners are removed so the views stop holding the anonymous listeners, which capture the
    // fragment.
    backView.setOnClickListener(null);
    backView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
