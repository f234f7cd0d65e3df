/*
 * Binds the views of the home sliding menu layout to fields of a HomeSlidingMenuFragment and later
 * clears them. The constructor resolves every id against the given source view, writes each result
 * straight into the fragment's fields, then reads one dimension. unbind sets the view fields back
 * to null and may run only once, because the stored target is the guard. The fragment must not use
 * these fields before construction or after unbind.
 */
package com.melvoza.obvabex;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.loader_view.LoaderImageView;
import com.melvoza.obvabex.widget.loader_view.LoaderTextView;

/**
 * 主界面：滑动侧边栏 菜单
 */
@SuppressWarnings({"unchecked"})
public class HomeSlidingMenuFragment_ViewBinding implements Unbinder {

  // Holds the fragment until unbind; null afterwards marks the binding as cleared.
  private HomeSlidingMenuFragment target;

  // Each lookup uses the library's required-view helper, which throws when the id is missing from
  // source or the view is not of the given class. The layout must therefore contain every id
  // listed here, and the quoted field text is what appears in that error.
  public HomeSlidingMenuFragment_ViewBinding(final HomeSlidingMenuFragment target, View source) {
    this.target = target;

    // The eight menu rows are bound as LoaderTextView, so the layout must declare them with that
    // widget class rather than a plain TextView.
    target.mLtvLeftMenuLock = Utils.findRequiredViewAsType(source, R.id.ltv_left_menu_lock, "field 'mLtvLeftMenuLock'", LoaderTextView.class);
    target.mLtvLeftMenuToDo = Utils.findRequiredViewAsType(source, R.id.ltv_left_menu_to_do, "field 'mLtvLeftMenuToDo'", LoaderTextView.class);
    target.mLtvLeftMenuWeixin = Utils.findRequiredViewAsType(source, R.id.ltv_left_menu_weixin, "field 'mLtvLeftMenuWeixin'", LoaderTextView.class);
    target.mLtvLeftMenuOutpup = Utils.findRequiredViewAsType(source, R.id.ltv_left_menu_outpup, "field 'mLtvLeftMenuOutpup'", LoaderTextView.class);
    target.mLtvLeftMenuShare = Utils.findRequiredViewAsType(source, R.id.ltv_left_menu_share, "field 'mLtvLeftMenuShare'", LoaderTextView.class);
    target.mLtvLeftMenuHelp = Utils.findRequiredViewAsType(source, R.id.ltv_left_menu_help, "field 'mLtvLeftMenuHelp'", LoaderTextView.class);
    target.mLtvLeftMenuCountDown = Utils.findRequiredViewAsType(source, R.id.ltv_left_menu_count_down, "field 'mLtvLeftMenuCountDown'", LoaderTextView.class);
    target.mLtv_left_menu_privacy_statement = Utils.findRequiredViewAsType(source, R.id.ltv_left_menu_privacy_statement, "field 'mLtv_left_menu_privacy_statement'", LoaderTextView.class);
    target.tv_about_contents = Utils.findRequiredViewAsType(source, R.id.tv_about_contents, "field 'tv_about_contents'", FontTextView.class);

    // The field name differs from the id: left_container is filled from left_menu_root.
    target.left_container = Utils.findRequiredViewAsType(source, R.id.left_menu_root, "field 'left_container'", LinearLayout.class);
    target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.HeadImage, "field 'mHeadImage'", ImageView.class);
    target.mLockCheckBox = Utils.findRequiredViewAsType(source, R.id.lock_checkable, "field 'mLockCheckBox'", CheckBox.class);
    target.mResidentNotification = Utils.findRequiredViewAsType(source, R.id.alarm_resident_checkable, "field 'mResidentNotification'", CheckBox.class);
    target.mCountDownCheckable = Utils.findRequiredViewAsType(source, R.id.cb_count_down_checkable, "field 'mCountDownCheckable'", CheckBox.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.txtNickName, "field 'mNickName'", TextView.class);
    target.loginTips = Utils.findRequiredViewAsType(source, R.id.loginTips, "field 'loginTips'", TextView.class);

    target.mProfile = Utils.findRequiredViewAsType(source, R.id.txtProfile, "field 'mProfile'", TextView.class);
    // This view is looked up without a class, so the field gets a plain View and the layout may
    // use any widget type for this id.
    target.mPasswordLockView = Utils.findRequiredView(source, R.id.action_Password_Lock, "field 'mPasswordLockView'");
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_area, "field 'mHeaderView'", FrameLayout.class);
    target.mRecordCheckBox = Utils.findRequiredViewAsType(source, R.id.record_checkable, "field 'mRecordCheckBox'", CheckBox.class);
    target.mTuwenGushiCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_TuwenGushi_checkable, "field 'mTuwenGushiCheckBox'", CheckBox.class);
    target.mLanguageView = Utils.findRequiredViewAsType(source, R.id.iat_language, "field 'mLanguageView'", TextView.class);
    target.setting_voice_to_text = Utils.findRequiredViewAsType(source, R.id.setting_voice_to_text, "field 'setting_voice_to_text'", TextView.class);


    // The red dot is bound as LoaderImageView, while the two notify views are plain ImageView;
    // changing either widget in the layout means changing the class here too.
    target.iv_red_dot = Utils.findRequiredViewAsType(source, R.id.iv_red_dot, "field 'iv_red_dot'", LoaderImageView.class);
    target.iv_notify_red_dot = Utils.findRequiredViewAsType(source, R.id.iv_notify_red_dot, "field 'iv_notify_red_dot'", ImageView.class);
    target.iv_notify_state = Utils.findRequiredViewAsType(source, R.id.iv_notify_state, "field 'iv_notify_state'", ImageView.class);

    // The grid and list radio buttons are bound separately; their checked state is not set here.
    target.mMainNoteGridView     = Utils.findRequiredViewAsType(source, R.id.rb_main_note_grid_ui, "field 'mMainNoteGridView'", RadioButton.class);
    target.mMainNoteListView    = Utils.findRequiredViewAsType(source, R.id.rb_main_note_list_ui, "field 'mMainNoteListView'", RadioButton.class);

    target.mSwitchMainNoteImageView=  Utils.findRequiredViewAsType(source, R.id.iv_switch_main_note_image, "field 'mSwitchMainNoteImageView'", AppCompatImageView.class);

    target.mCbAuntSwitch = Utils.findRequiredViewAsType(source, R.id.cb_aunt_switch, "field 'mCbAuntSwitch'", CheckBox.class);

    target.mTvAuntSwitch = Utils.findRequiredViewAsType(source, R.id.tv_aunt_switch, "field 'mTvAuntSwitch'", FontTextView.class);

    target.mMenuView = Utils.findRequiredViewAsType(source, R.id.ll_menu_area, "field 'mMenuView'", LinearLayout.class);
    target.HeaderUseQuotaView = Utils.findRequiredViewAsType(source, R.id.ll_header_use_quota_area, "field 'HeaderUseQuotaView'", LinearLayout.class);
    target.mUseQuotaToggleView = Utils.findRequiredViewAsType(source, R.id.iv_use_quota_toggle, "field 'mUseQuotaToggleView'", AppCompatImageView.class);
    // Like the password lock view, this id is bound as a plain View, so the included layout's root
    // type does not matter.
    target.mUseQuotaView = Utils.findRequiredView(source, R.id.include_use_quota, "field 'mUseQuotaView'");
    target.mMemberNameView = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'mMemberNameView'", FontTextView.class);
    target.mMemberQuotaView = Utils.findRequiredViewAsType(source, R.id.tv_member_quota, "field 'mMemberQuotaView'", FontTextView.class);

    target.tvNoNetworkView = Utils.findRequiredViewAsType(source, R.id.tv_no_network, "field 'tvNoNetworkView'", FontTextView.class);
    // The two lists are only found here; this binding sets no adapter or layout manager on them.
    target.rvMemberQuotaView = Utils.findRequiredViewAsType(source, R.id.rv_member_quota, "field 'rvMemberQuotaView'", RecyclerView.class);
    target.rvMemberCouponView = Utils.findRequiredViewAsType(source, R.id.rv_member_coupon, "field 'rvMemberCouponView'", RecyclerView.class);

    target.mUpgradeVipView = Utils.findRequiredViewAsType(source, R.id.tv_btn_upgrade_vip, "field 'mUpgradeVipView'", FontTextView.class);

    // This is not a view: the dimension is read from the source context's resources and converted
    // to whole pixels, so its value depends on the device density.
    target.mParallaxImageHeight = source.getContext().getResources().getDimensionPixelSize(R.dimen.main_left_parallax_image_height);
  }

  @Override
  public void unbind() {
    // Copies the target first so the field can be cleared before the fragment's fields are reset.
    HomeSlidingMenuFragment target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view field assigned in the constructor is reset to null, so the fragment holds no views
    // after its layout is gone; the pixel height from the constructor is left as it is.
    target.mLtvLeftMenuLock = null;
    target.mLtvLeftMenuToDo = null;
    target.mLtvLeftMenuWeixin = null;
    target.mLtvLeftMenuOutpup = null;
    target.mLtvLeftMenuShare = null;
    target.mLtvLeftMenuHelp = null;
    target.mLtvLeftMenuCountDown = null;
    target.mLtv_left_menu_privacy_statement = null;
    target.tv_about_contents = null;
    target.left_container = null;
    target.mHeadImage = null;
    target.mLockCheckBox = null;
    target.mResidentNotification = null;
    target.mCountDownCheckable = null;
    target.mNickName = null;
    target.loginTips = null;

    target.mProfile = null;
    target.mPasswordLockView = null;
    target.mHeaderView = null;
    target.mRecordCheckBox = null;
    target.mTuwenGushiCheckBox = null;
    target.mLanguageView = null;
    target.setting_voice_to_text = null;
    target.iv_red_dot = null;
    target.iv_notify_red_dot = null;
    target.iv_notify_state = null;
    target.mMainNoteGridView = null;
    target.mMainNoteListView = null;
    target.mSwitchMainNoteImageView = null;
    target.mCbAuntSwitch = null;
    target.mTvAuntSwitch = null;
    target.mMenuView = null;
    target.HeaderUseQuotaView = null;
    target.mUseQuotaToggleView = null;
    target.mUseQuotaView =null;
    target.mMemberNameView = null;
    target.mMemberQuotaView = null;
    target.tvNoNetworkView = null;
    target.rvMemberCouponView = null;
    target.rvMemberQuotaView =null;
    target.mUpgradeVipView = null;
  }
}
