/*
 * Shows one or more MibeTix records as full-width pages that snap one at a time, and lets the user
 * move a record to another book, edit, share or delete it, or open its pictures and videos.
 * Callers pass the list through a sticky event posted right after the screen starts. The activity
 * receives that event when it registers with the event bus in onResume, and by then onCreate has
 * built the adapter. The list is updated in place: a matching bus event reloads an edited record
 * from the database. Book changes and deletions go through MibeTixDao and are announced to earlier
 * screens with string events.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import app.display.DisplayUtils;

import app.display.DisplayUtils;
import app.ui2.ToastUtils;

import app.util.CollectionUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.MibeTix_Video;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixPreviewAdapter;
import com.melvoza.obvabex.module.mibetix.dialog.MoveMibeTixToMibeTixBookDialog;
import com.melvoza.obvabex.module.photo.activity.PhotoPreviewActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

import app.ui.MarginItemDecoration;

import app.widget.WidgetUpdater;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.database.dao.MibeTixDao;

import event.MaterialDao;
import event.MibeTixEvent;

public class MibeTixPreviewActivity extends AppCompatActivity {

  /**
   * 要编辑的快账位置
   */
  private int editPosition = 0;
  /**
   * 弹出活动后返回要滚动到指定位置
   */
  private int pendingScrollPosition = -1;

  /**
   * Filled by ButterKnife.bind in onCreate and null before that call.
   */
  @BindView(R.id.rv_fast_account_preview_recycle)
  RecyclerView mPreviewRecycleView;

  private MibeTixPreviewAdapter adapter;

  /**
   * Wraps a single record in a one-item list; a null record starts nothing.
   */
  public static void launchWithAccount(Context context, MibeTix mibeTix) {
    if (mibeTix != null) {
      List<MibeTix> list = new ArrayList<>();
      list.add(mibeTix);
      launchWithList(context, list);
    }
  }

  /**
   * A null or empty list starts nothing. The list travels as a sticky MaterialDao event, not an
   * intent extra; it is posted after startActivity and stays on the bus until the new activity
   * registers and removes it.
   */
  public static void launchWithList(Context context, List<MibeTix> list) {
    if (CollectionUtils.isNotEmpty(list)) {
      Intent intent = new Intent(context, MibeTixPreviewActivity.class);
      context.startActivity(intent);
      EventBus.getDefault().postSticky(new MaterialDao(list));
    }
  }

  /**
   * Called from the book dialog's listener. It assigns the chosen book, writes the record with
   * MibeTixDao.update, redraws only that page, and posts a string event so list screens refresh.
   */
  private void saveAccountBook(MibeTix mibeTix, int position, MibeTixBook mibeTixBook) {
    // 数据库保存
    MibeTixDao dao = new MibeTixDao();
    mibeTix.setMibeTixBook(mibeTixBook);
    dao.update(mibeTix);
    // 刷新列表
    adapter.refreshNotifyItemChanged(position);
    // 刷新前面的界面
    EventBus.getDefault().post("event_fast_account_list_refresh");
  }

  /**
   * Only a successful markDeleted leads to the rest: the record goes to DataOperateIntentService,
   * list and budget refresh events are posted, the home-screen widgets update, and onBackPressed
   * closes the screen even when other pages remain. On failure a short toast is shown and the page
   * stays.
   */
  private void deleteAccount(MibeTix fast, MaterialDialog dialog, DialogAction which) {
    MibeTixDao dao = new MibeTixDao();
    if (dao.markDeleted(fast.getMibeTixID())) {
      DataOperateIntentService.deleteMibeTix(getApplicationContext(), fast);
      // 刷新前面的界面
      EventBus.getDefault().post("event_fast_account_list_refresh");
      EventBus.getDefault().post("event_refresh_budget");
      WidgetUpdater.updateAllWidgets(getApplicationContext());
      onBackPressed();
    } else {
      ToastUtils.showText(this, "删除失败", Toast.LENGTH_SHORT);
    }
  }

  /**
   * Negative-button handler for the delete dialog; it only closes the dialog.
   */
  private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
    dialog.dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fast_account_preview);

    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = DisplayUtils.getScreenHeight(this) - DisplayUtils.getStatusBarHeight(this);

    // Must run after setContentView so the RecyclerView exists before the adapter is bound to it.
    ButterKnife.bind(this);

    adapter = new MibeTixPreviewAdapter();
    adapter.setActivity(this);
    adapter.bindToRecyclerView(mPreviewRecycleView);
    // 滚动到项目
    PagerSnapHelper snapHelper = new PagerSnapHelper();
    snapHelper.attachToRecyclerView(mPreviewRecycleView);
    // The 15 dp value is converted to pixels for the current screen density, and the status bar
    // height is passed as the second of the four margins.
    int margin = DisplayUtils.dpToPxWithContext(this, 15.0F);
    int height = DisplayUtils.getStatusBarHeight(this);
    MarginItemDecoration decoration = new MarginItemDecoration(margin, height, margin, margin);
    mPreviewRecycleView.addItemDecoration(decoration);

    adapter.setOnItemChildClickListener(this::onItemChildClick);

    mPreviewRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // States 1 and 2 are RecyclerView's dragging and settling states, so any voice clip on the
        // current page stops as soon as the user starts moving away. An error while stopping is
        // only printed and does not propagate out of the scroll callback.
        if (newState == 1 || newState == 2) {
          try {
            adapter.stopPlayingVoice();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Registration happens in onResume and is never undone in onPause, so this screen keeps
    // receiving events while the edit or share screens are in front of it.
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMibeTixEventThread(MibeTixEvent eventTag) {

    // Only events of type 2 are handled, and only when their MibeTixID matches the record at
    // editPosition. The record is then read again from the database, so the page shows the stored
    // values rather than the event's copy.
    if (eventTag != null && eventTag.type == 2) {
      MibeTix oldFast = adapter.getItem(editPosition);
      if (eventTag.account != null && oldFast != null && eventTag.account.getMibeTixID() == oldFast.getMibeTixID()) {
        // 从数据库中加载最新的快账
        MibeTixDao dao = new MibeTixDao();
        MibeTix mibeTix = dao.findById(eventTag.account.getMibeTixID());
        adapter.setData(editPosition, mibeTix);
        adapter.refreshNotifyItemChanged(editPosition);
        // 刷新前面的界面
        EventBus.getDefault().post("event_refresh_budget");
      }
    }

  }

  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // Quick repeated taps are ignored before anything else happens.
    if(ClickUtils.isFastDoubleClick()){
      return;
    }

    // 在进行逻辑之前，停止语音播放
    this.adapter.stopPlayingVoice();

    MibeTix mibeTix = this.adapter.getItem(position);
    // A position with no record ends the handling.
    if (mibeTix == null) return;

    switch (view.getId()) {
      case R.id.fl_fast_account_preview_recycle_item_book_area:
        // The dialog opens with the record's current book selected; choosing a book calls
        // saveAccountBook with the captured position.
        MoveMibeTixToMibeTixBookDialog.newInstance()
            .selectBook(mibeTix.getMibeTixBook())
            .setListener(mibeTixBook -> saveAccountBook(mibeTix, position, mibeTixBook))
            .show(getSupportFragmentManager(), "加入账本");
        break;
      case R.id.iv_fast_account_preview_recycle_item_back:
        onBackPressed();
        break;
      case R.id.iv_fast_account_preview_recycle_item_edit:
        if (!App.getInstance().isLoggedIn()) {
          ShareHelper.showLoginPrompt(this);
        } else {
          // Remembered so that onMibeTixEventThread later reloads this page and not whichever page
          // is visible.
          editPosition = position;
          EditActivity.startForEdit(this, mibeTix);
        }
        break;
      case R.id.iv_fast_account_preview_recycle_item_share:
        // When the screen returns, onResume scrolls back to this page once and then resets the
        // value to -1.
        pendingScrollPosition = position;
        // The sync may have given the bill its server id since the card was shown.
        MibeTix stored = new MibeTixDao().findById(mibeTix.getMibeTixID());
        // Only the server id is copied from the stored row; if no row is found, the in-memory
        // record is shared unchanged.
        if (stored != null) mibeTix.setSID(stored.getSID());
        ShareHelper.shareMibeTix(mibeTix, this);
        break;
      case R.id.iv_fast_account_preview_recycle_item_delete:
        // The record is deleted only from the positive button, and the record captured here is the
        // one passed to deleteAccount.
        new MaterialDialog.Builder(this)
            .title("提示")
            .content("删除快账？")
            .positiveText("确认")
            .onPositive((dialog, which) -> deleteAccount(mibeTix, dialog, which))
            .negativeText("取消")
            .onNegative((dialog, which) -> dismissDialog(dialog, which))
            .backgroundColorRes(R.color.white)
            .titleColorRes(R.color.content_color)
            .contentColorRes(R.color.content_color)
            .positiveColorRes(R.color.repetition_bg)
            .negativeColorRes(R.color.repetition_bg)
            .show();
        break;
      case R.id.iv_fast_account_preview_recycle_item_image:
        // Images are added before videos, so they come first in the viewer. Resource type is 1 for
        // images and 2 for videos, and each entry keeps both its server path and its local path.
        ArrayList<PhotoAlbum> arrayList = new ArrayList<>();
        boolean hasImages = CollectionUtils.isNotEmpty(mibeTix.getListImage());
        boolean hasVideos = CollectionUtils.isNotEmpty(mibeTix.getListVideo());
        if (hasImages) {
          for (MibeTix_Image image : mibeTix.getListImage()) {
            PhotoAlbum photo = new PhotoAlbum();
            photo.setServerPath(image.getServerFilename());
            photo.setPhotoPath(image.getClientFilename());
            photo.setPhotoType((byte) 3);
            photo.setPhotoId(image.getImageID());
            photo.setResourceType(1);
            arrayList.add(photo);
          }
        }
        if (hasVideos) {
          for (MibeTix_Video video : mibeTix.getListVideo()) {
            PhotoAlbum photo = new PhotoAlbum();
            photo.setServerPath(video.getServerPreview());
            photo.setPhotoPath(video.getClientPreview());
            photo.setPhotoType((byte) 3);
            photo.setPhotoId(video.getVideoID());
            photo.setResourceType(2);
            arrayList.add(photo);
          }
        }
        // The viewer opens at index 0 and only when the record has at least one image or video.
        if (CollectionUtils.isNotEmpty(arrayList)) {
          startActivity(PhotoPreviewActivity.createIntent(this, 0, false, false, arrayList));
        }
        break;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Ends the page statistic that onResume starts under the same page name.
    StatService.onPageEnd(this, "快账展示页");
  }

  /**
   * Receives the list posted by launchWithList as soon as onResume registers. The sticky event is
   * removed first so that a later instance of this screen does not show the same list again.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onPostMibeTixDataStickyEventThread(MaterialDao dao) {
    EventBus.getDefault().removeStickyEvent(dao);
    adapter.setNewData(dao.getList());
  }

  @Override
  protected void onResume() {
    super.onResume();
    StatService.onPageStart(this, "快账展示页");

    // onResume runs on every return to this screen, and registering the same subscriber twice
    // would throw, hence the guard.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // -1 means nothing is pending. For example, sharing page 3 stores 3, the next resume scrolls
    // to index 3, and the value goes back to -1.
    if(mPreviewRecycleView != null && pendingScrollPosition >= 0){
      mPreviewRecycleView.scrollToPosition(pendingScrollPosition);
      pendingScrollPosition = -1;
    }
  }
}
