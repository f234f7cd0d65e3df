/*
 * Binds the main screen's container, drawer, bottom tab bar, sync progress bar and floating upload
 * views to fields of a MainV2Activity, and clears them in unbind. Every lookup is required and
 * typed, so a missing id or a different widget class in the layout throws while the constructor
 * runs.
 */
package com.melvoza.obvabex;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvoza.obvabex.widget.CustomCommonTabLayout;
import com.melvoza.obvabex.widget.FontTextView;

/**
 * 主界面 布局 绑定View ViewGroup 的ViewBinding
 */
@SuppressWarnings({"unchecked"})
public class MainV2Activity_ViewBinding implements Unbinder {

  // The first unbind sets this to null; a second call finds null and throws.
  private MainV2Activity target;

  public MainV2Activity_ViewBinding(final MainV2Activity target, View source) {
    this.target = target;

    target.mMainFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fl_main_container, "field 'mMainFragmentContainer'", FrameLayout.class);
    target.mMainLeftMenu = Utils.findRequiredViewAsType(source, R.id.fl_main_left_menu, "field 'mMainLeftMenu'", FrameLayout.class);

    // The drawer is typed as the support DrawerLayout, so the layout element with this id must be
    // that class.
    target.mMainRootDrawerLayout = Utils.findRequiredViewAsType(source, R.id.dl_main_root_drawer_layout, "field 'mMainRootDrawerLayout'", DrawerLayout.class);

    target.flMainBottomBarArea = Utils.findRequiredViewAsType(source, R.id.fl_main_bottom_bar_area, "field 'flMainBottomBarArea'", FrameLayout.class);
    target.mBottomCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.bottom_commonTabLayout, "field 'mBottomCommonTabLayout'", CustomCommonTabLayout.class);

    target.mSyncProgressView = Utils.findRequiredViewAsType(source, R.id.pb_data_sync_progress, "field 'mSyncProgressView'", ProgressBar.class);

    target.mFileUploadView = Utils.findRequiredViewAsType(source, R.id.ll_file_upload_floating, "field 'mFileUploadView'", LinearLayout.class);
    target.mTvFileUploadWaitCount = Utils.findRequiredViewAsType(source, R.id.tv_file_upload_wait_count, "field 'mTvFileUploadWaitCount'", FontTextView.class);

  }

  @Override
  public void unbind() {
    MainV2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all eight fields set in the constructor, in a different order; the order does not
    // matter because each field is independent.
    target.mMainFragmentContainer = null;
    target.mMainRootDrawerLayout = null;
    target.mMainLeftMenu = null;

    target.flMainBottomBarArea = null;
    target.mBottomCommonTabLayout = null;

    target.mSyncProgressView = null;

    target.mFileUploadView = null;
    target.mTvFileUploadWaitCount = null;
  }
}
