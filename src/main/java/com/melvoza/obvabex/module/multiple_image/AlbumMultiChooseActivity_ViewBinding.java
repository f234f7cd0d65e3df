/*
 * Binds the picker activity's views by id and wires the done, album-tab and material-tab clicks to
 * their handler methods. The three clickable views are kept so that unbind can detach their
 * listeners and clear every injected field.
 */
package com.melvoza.obvabex.module.multiple_image;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

public class AlbumMultiChooseActivity_ViewBinding implements Unbinder {
  private AlbumMultiChooseActivity target;

  /**
   * Kept only so that unbind can remove the click listeners.
   */
  private View viewDoneMultiSelect;
  private View viewChooseDir;
  private View viewMaterialDir;

  public AlbumMultiChooseActivity_ViewBinding(final AlbumMultiChooseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming this field and method, if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.done_multi_select, "field 'mDoneMultiSelectView' and method 'onDoneChooseClick'");
    target.mDoneMultiSelectView = Utils.castView(view, R.id.done_multi_select, "field 'mDoneMultiSelectView'", FontTextView.class);
    viewDoneMultiSelect = view;
    // ButterKnife's DebouncingClickListener filters a quick repeat click, so one tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneChooseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_choose_dir, "field 'mChooseDirView' and method 'onAlbumDirClick'");
    target.mChooseDirView = Utils.castView(view, R.id.id_choose_dir, "field 'mChooseDirView'", FontTextView.class);
    viewChooseDir = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumDirClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_material_dir, "field 'mMaterialDirView' and method 'onMaterialDirClick'");
    target.mMaterialDirView = Utils.castView(view, R.id.id_material_dir, "field 'mMaterialDirView'", FontTextView.class);
    viewMaterialDir = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaterialDirClick(p0);
      }
    });
    // Finds the view and casts it to the given type in one call, throwing if it is missing.
    target.mTotalCountView = Utils.findRequiredViewAsType(source, R.id.id_total_count, "field 'mTotalCountView'", FontTextView.class);
    target.mBottomBarView = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBarView'", RelativeLayout.class);
    target.lvAlbumChooseDirectoryList = Utils.findRequiredViewAsType(source, R.id.lv_album_choose_directory_list, "field 'lvAlbumChooseDirectoryList'", ListView.class);
    target.clAlbumChooseDirectoryArea = Utils.findRequiredViewAsType(source, R.id.cl_album_choose_directory_area, "field 'clAlbumChooseDirectoryArea'", ConstraintLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mCvRedDotChooseDir = Utils.findRequiredViewAsType(source, R.id.cv_red_dot_choose_dir, "field 'mCvRedDotChooseDir'", CardView.class);
    target.mCvRedDotMaterialDir = Utils.findRequiredViewAsType(source, R.id.cv_red_dot_material_dir, "field 'mCvRedDotMaterialDir'", CardView.class);
    target.mLlPuzzle = Utils.findRequiredViewAsType(source, R.id.ll_puzzle, "field 'mLlPuzzle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AlbumMultiChooseActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDoneMultiSelectView = null;
    target.mChooseDirView = null;
    target.mMaterialDirView = null;
    target.mTotalCountView = null;
    target.mBottomBarView = null;
    target.lvAlbumChooseDirectoryList = null;
    target.clAlbumChooseDirectoryArea = null;
    target.toolbar = null;
    target.mCvRedDotChooseDir = null;
    target.mCvRedDotMaterialDir = null;
    target.mLlPuzzle = null;

    // Listeners are detached so the views stop calling back into the finished activity.
    viewDoneMultiSelect.setOnClickListener(null);
    viewDoneMultiSelect = null;
    viewChooseDir.setOnClickListener(null);
    viewChooseDir = null;
    viewMaterialDir.setOnClickListener(null);
    viewMaterialDir = null;
  }
}
