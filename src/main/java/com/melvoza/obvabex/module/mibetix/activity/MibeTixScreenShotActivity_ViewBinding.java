/*
 * Connects MibeTixScreenShotActivity to its layout. The constructor looks up each required view
 * under the given root by id, casts it and stores it in the matching package-visible activity
 * field. It also routes clicks on the save button to onViewClicked. unbind reverses this by
 * clearing every field and the click listener, and it can succeed only once per instance.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.view.NoProgressVoiceItemView;
import com.melvoza.obvabex.widget.FontTextView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

import loveq.rc.baselib.ui.widget.FourThreeImageView;

public class MibeTixScreenShotActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which makes any later unbind call fail.
   */
  private MibeTixScreenShotActivity target;

  /**
   * Save button kept separately so unbind can still remove its listener after the activity's field
   * has been cleared.
   */
  private View saveView;

  /**
   * source is the view tree searched for the ids; every lookup here is a required one, so the
   * layout must contain each id with a view of a compatible type.
   */
  public MibeTixScreenShotActivity_ViewBinding(final MibeTixScreenShotActivity target,
      View source) {
    this.target = target;

    View view;
    target.mIvAvatar = ViewFinder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvAvatarName = ViewFinder.findRequiredViewAsType(source, R.id.tv_avatar_name, "field 'mTvAvatarName'", TextView.class);
    target.mTvCreateTime = ViewFinder.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mTvCreateTime'", TextView.class);
    target.mFtivMibeTixCover = ViewFinder.findRequiredViewAsType(source, R.id.ftiv_fast_account_cover, "field 'mFtivMibeTixCover'", FourThreeImageView.class);
    target.mIvMibeTixType = ViewFinder.findRequiredViewAsType(source, R.id.iv_fast_account_type, "field 'mIvMibeTixType'", ImageView.class);
    target.mTvMibeTixType = ViewFinder.findRequiredViewAsType(source, R.id.tv_fast_account_type, "field 'mTvMibeTixType'", TextView.class);
    target.mTvAccountFundInfoView = ViewFinder.findRequiredViewAsType(source, R.id.tv_fast_account_screen_shot_fund_info, "field 'mTvAccountFundInfoView'", TextView.class);
    target.mTvMibeTixMoney = ViewFinder.findRequiredViewAsType(source, R.id.tv_fast_account_money, "field 'mTvMibeTixMoney'", TextView.class);
    target.mTvMibeTixContent = ViewFinder.findRequiredViewAsType(source, R.id.tv_fast_account_content, "field 'mTvMibeTixContent'", TextView.class);
    target.mCvMibeTix = ViewFinder.findRequiredViewAsType(source, R.id.cv_fast_account, "field 'mCvMibeTix'", CardView.class);
    // The save button is found once and then cast, so the same View instance becomes the field,
    // the stored saveView and the click source.
    view = ViewFinder.findRequiredView(source, R.id.action_save, "field 'mActionSave' and method 'onViewClicked'");
    target.mActionSave = ViewFinder.castView(view, R.id.action_save, "field 'mActionSave'", Button.class);
    saveView = view;
    // The anonymous listener captures the final target, which is why unbind detaches it.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mRoot = ViewFinder.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", FrameLayout.class);
    target.mFlScreenRoot = ViewFinder.findRequiredViewAsType(source, R.id.fl_screen_root, "field 'mFlScreenRoot'", FrameLayout.class);
    target.mLlMibeTixContentRoot = ViewFinder.findRequiredViewAsType(source, R.id.ll_fast_account_content_root, "field 'mLlMibeTixContentRoot'", LinearLayout.class);
    target.mProgressVoiceItemView = ViewFinder.findRequiredViewAsType(source, R.id.npviv_voice_player, "field 'mProgressVoiceItemView'", NoProgressVoiceItemView.class);
    target.mSvMibeTix = ViewFinder.findRequiredViewAsType(source, R.id.sv_fast_account, "field 'mSvMibeTix'", ScrollView.class);
    // These direction-row views are written by bindFundInfoVisibility and the two fund-info
    // setters, so each id must exist in the layout.
    target.mTv_fast_account_screen_shot_recycle_item_type = ViewFinder.findRequiredViewAsType(source, R.id.tv_fast_account_screen_shot_recycle_item_type, "field 'mTv_fast_account_screen_shot_recycle_item_type'", FontTextView.class);
    target.mTv_fast_account_screen_shot_recycle_item_fund_info_to_name = ViewFinder.findRequiredViewAsType(source, R.id.tv_fast_account_screen_shot_recycle_item_fund_info_to_name, "field 'mTv_fast_account_screen_shot_recycle_item_fund_info_to_name'", FontTextView.class);
    target.mIv_fast_account_screen_shot_recycle_item_fund_info_to = ViewFinder.findRequiredViewAsType(source, R.id.iv_fast_account_screen_shot_recycle_item_fund_info_to, "field 'mIv_fast_account_screen_shot_recycle_item_fund_info_to'", ImageView.class);
    target.mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text = ViewFinder.findRequiredViewAsType(source, R.id.tv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text, "field 'mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text'", FontTextView.class);
    target.mIv_fast_account_screen_shot_recycle_item_fund_info_from = ViewFinder.findRequiredViewAsType(source, R.id.iv_fast_account_screen_shot_recycle_item_fund_info_from, "field 'mIv_fast_account_screen_shot_recycle_item_fund_info_from'", ImageView.class);
    target.mTv_fast_account_screen_shot_recycle_item_fund_info_from_name = ViewFinder.findRequiredViewAsType(source, R.id.tv_fast_account_screen_shot_recycle_item_fund_info_from_name, "field 'mTv_fast_account_screen_shot_recycle_item_fund_info_from_name'", FontTextView.class);
    target.mTv_fast_account_screen_shot_recycle_item_date = ViewFinder.findRequiredViewAsType(source, R.id.tv_fast_account_screen_shot_recycle_item_date, "field 'mTv_fast_account_screen_shot_recycle_item_date'", FontTextView.class);
  }

  @Override
  public void unbind() {
    MibeTixScreenShotActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind hits the guard above.
    this.target = null;

    // Each field set in the constructor is nulled, so the activity no longer holds the layout's
    // views after unbinding.
    target.mIvAvatar = null;
    target.mTvAvatarName = null;
    target.mTvCreateTime = null;
    target.mFtivMibeTixCover = null;
    target.mIvMibeTixType = null;
    target.mTvMibeTixType = null;
    target.mTvAccountFundInfoView = null;
    target.mTvMibeTixMoney = null;
    target.mTvMibeTixContent = null;
    target.mCvMibeTix = null;
    target.mActionSave = null;
    target.mRoot = null;
    target.mFlScreenRoot = null;
    target.mLlMibeTixContentRoot = null;
    target.mProgressVoiceItemView = null;
    target.mSvMibeTix = null;
    target.mTv_fast_account_screen_shot_recycle_item_type = null;
    target.mTv_fast_account_screen_shot_recycle_item_fund_info_to_name = null;
    target.mIv_fast_account_screen_shot_recycle_item_fund_info_to = null;
    target.mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text = null;
    target.mIv_fast_account_screen_shot_recycle_item_fund_info_from = null;
    target.mTv_fast_account_screen_shot_recycle_item_fund_info_from_name = null;
    target.mTv_fast_account_screen_shot_recycle_item_date = null;

    // Detaching the listener drops the button's reference, through the anonymous class, to the
    // activity.
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
