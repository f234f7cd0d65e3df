/*
 * Binds the views of AddReduceWeightRecordActivity's layout into the activity's fields, and later
 * clears them. The constructor looks up each required view by id in source and casts it to the
 * field's type. It gives three of them (back, submit and the qxgl choose image) a debouncing click
 * listener that forwards to target.onViewClicked. Those three views are also kept in this object
 * so unbind can detach their listeners. unbind works once: it nulls target, so a second call
 * throws IllegalStateException.
 */
package com.melvoza.obvabex.module.healthy.activity;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.widget.CustomNumberPickerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddReduceWeightRecordActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null value marks the bindings as already
   * cleared.
   */
  private AddReduceWeightRecordActivity target;

  /**
   * Kept only so unbind can remove the click listener attached in the constructor.
   */
  private View backView;

  private View submitView;

  private View qxglChooseImgView;

  public AddReduceWeightRecordActivity_ViewBinding(final AddReduceWeightRecordActivity target,
      View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView throws, naming this description, when the id is missing from
    // source. A layout without iv_back therefore fails binding here.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three listeners call the same method, so onViewClicked must tell them apart by the
        // id of v.
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step. These views get no
    // listener, so nothing about them needs to be kept for unbind.
    target.mTvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'mTvTopTitle'", TextView.class);
    target.mTvTopTimes = Utils.findRequiredViewAsType(source, R.id.tv_top_times, "field 'mTvTopTimes'", TextView.class);
    target.mRvDietRecord = Utils.findRequiredViewAsType(source, R.id.rv_diet_record, "field 'mRvDietRecord'", RecyclerView.class);
    target.mRvSportRecord = Utils.findRequiredViewAsType(source, R.id.rv_sport_record, "field 'mRvSportRecord'", RecyclerView.class);
    target.mRvTodayYourself = Utils.findRequiredViewAsType(source, R.id.rv_today_yourself, "field 'mRvTodayYourself'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onViewClicked'");
    target.mTvSubmit = Utils.castView(view, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtTodayYourself = Utils.findRequiredViewAsType(source, R.id.et_today_yourself, "field 'mEtTodayYourself'", EditText.class);
    target.mCvJrtz = Utils.findRequiredViewAsType(source, R.id.cv_jrtz, "field 'mCvJrtz'", CardView.class);
    target.mCvYsjl = Utils.findRequiredViewAsType(source, R.id.cv_ysjl, "field 'mCvYsjl'", CardView.class);
    target.mCvYdjl = Utils.findRequiredViewAsType(source, R.id.cv_ydjl, "field 'mCvYdjl'", CardView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mTextView'", TextView.class);
    target.mRvQxglTags = Utils.findRequiredViewAsType(source, R.id.rv_qxgl_tags, "field 'mRvQxglTags'", RecyclerView.class);
    target.mRvSjqs = Utils.findRequiredViewAsType(source, R.id.rv_sjqs, "field 'mRvSjqs'", RecyclerView.class);
    target.mCvSjqs = Utils.findRequiredViewAsType(source, R.id.cv_sjqs, "field 'mCvSjqs'", CardView.class);
    target.mRvYzl = Utils.findRequiredViewAsType(source, R.id.rv_yzl, "field 'mRvYzl'", RecyclerView.class);
    target.mCvYzl = Utils.findRequiredViewAsType(source, R.id.cv_yzl, "field 'mCvYzl'", CardView.class);
    target.mRvXxnl = Utils.findRequiredViewAsType(source, R.id.rv_xxnl, "field 'mRvXxnl'", RecyclerView.class);
    target.mCvXxnl = Utils.findRequiredViewAsType(source, R.id.cv_xxnl, "field 'mCvXxnl'", CardView.class);
    target.mRvGzzt = Utils.findRequiredViewAsType(source, R.id.rv_gzzt, "field 'mRvGzzt'", RecyclerView.class);
    target.mCvGzzt = Utils.findRequiredViewAsType(source, R.id.cv_gzzt, "field 'mCvGzzt'", CardView.class);
    target.mCvQxjl = Utils.findRequiredViewAsType(source, R.id.cv_qxjl, "field 'mCvQxjl'", CardView.class);
    target.mEtEmotionContent = Utils.findRequiredViewAsType(source, R.id.et_emotion_content, "field 'mEtEmotionContent'", EditText.class);
    // The cast fails at bind time if npv_weight in the layout is not a CustomNumberPickerView.
    target.mNpvWeight = Utils.findRequiredViewAsType(source, R.id.npv_weight, "field 'mNpvWeight'", CustomNumberPickerView.class);
    view = Utils.findRequiredView(source, R.id.iv_qxgl_choose_img, "field 'mIvQxglChooseImg' and method 'onViewClicked'");
    target.mIvQxglChooseImg = Utils.castView(view, R.id.iv_qxgl_choose_img, "field 'mIvQxglChooseImg'", ImageView.class);
    qxglChooseImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local before the field is nulled, so the fields can still be cleared through
    // it.
    AddReduceWeightRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbind.
    target.mIvBack = null;
    target.mTvTopTitle = null;
    target.mTvTopTimes = null;
    target.mRvDietRecord = null;
    target.mRvSportRecord = null;
    target.mRvTodayYourself = null;
    target.mTvSubmit = null;
    target.mEtTodayYourself = null;
    target.mCvJrtz = null;
    target.mCvYsjl = null;
    target.mCvYdjl = null;
    target.mTextView = null;
    target.mRvQxglTags = null;
    target.mRvSjqs = null;
    target.mCvSjqs = null;
    target.mRvYzl = null;
    target.mCvYzl = null;
    target.mRvXxnl = null;
    target.mCvXxnl = null;
    target.mRvGzzt = null;
    target.mCvGzzt = null;
    target.mCvQxjl = null;
    target.mEtEmotionContent = null;
    target.mNpvWeight = null;
    target.mIvQxglChooseImg = null;

    // The anonymous listeners capture target. Detaching them before dropping the references keeps
    // the views from reaching the activity through a stale listener.
    backView.setOnClickListener(null);
    backView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    qxglChooseImgView.setOnClickListener(null);
    qxglChooseImgView = null;
  }
}
