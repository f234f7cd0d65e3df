/*
 * Shows personal records as swipeable cards in a full-screen, dimmed horizontal list and lets the
 * user share, edit, delete or close them. Records arrive either as a serializable intent extra or
 * as a sticky bus event with code 4 posted by startWithMessages before the activity launches. The
 * activity registers on the bus in onStart, so the sticky event is delivered then, and it removes
 * that event once handled. The snap helper records the page it settles on in snapPosition, which
 * onResume scrolls back to. Deleting a card updates the list and the record store, then posts bus
 * events with codes 3 and 1.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import app.personal.util.Keep;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.module.drawer.personal.adapter.YjPersonalPreviewAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.photo.activity.PhotoPreviewActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.share.ShareHelper;

import app.tag.TagHolder;

import java.util.ArrayList;
import java.util.List;

import density.DensityUtils;

import app.ui.MarginItemDecoration;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.database.dao.PersonalRecordDao;

@Keep
public class YjPersonalPreviewCardActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;

  /**
   * Key under which onCreate looks for a single record passed in the launch intent.
   */
  private static final String EXTRA_PERSONAL_DATA_KEY = "YjPersonalPreviewCardActivity_data_key";

  private YjPersonalPreviewAdapter adapter;

  /**
   * Last page index chosen by the snap helper; starts at 0 and becomes RecyclerView.NO_POSITION
   * (-1) when the helper finds no target.
   */
  private int snapPosition;

  /**
   * The list travels as a sticky event rather than an intent extra, so it is posted first and
   * picked up by onDrawerEvent once the new activity registers in onStart.
   */
  public static void startWithMessages(List<PersonalMessage> messages, Context context) {
    EventBus.getDefault().postSticky(new TagHolder(4, messages));
    context.startActivity(new Intent(context, YjPersonalPreviewCardActivity.class));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, so the no-title and fullscreen
    // settings precede the layout.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_yj_personal_preview_card);
    ButterKnife.bind(this);

    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.hide();
    }

    mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
    // The adapter starts empty; cards are added from the intent extra below or replaced by the
    // sticky event, and photo taps hand their position and resources to openPhotoPreview.
    adapter = new YjPersonalPreviewAdapter(new ArrayList<>(), (position, photoAlbums) -> {
      openPhotoPreview(position, photoAlbums);
    });
    // Wraps the pager snap logic only to record each computed target page in snapPosition as a
    // side effect; the returned value is unchanged.
    PagerSnapHelper startSnapHelper = new PagerSnapHelper() {
      @Override
      public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        snapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        return snapPosition;
      }
    };
    startSnapHelper.attachToRecyclerView(mRecyclerView);
    mRecyclerView.addItemDecoration(new MarginItemDecoration(DensityUtils.dp2px(getApplicationContext(), 10f)));
    mRecyclerView.setAdapter(adapter);
    adapter.setOnItemChildClickListener(this);
    Intent intent = getIntent();
    PersonalMessage message = (PersonalMessage) intent.getSerializableExtra(EXTRA_PERSONAL_DATA_KEY);
    if (message != null) {
      adapter.addData(message);
    }
  }

  /**
   * Converts the card's resources to albums and opens the preview at the tapped index, passing
   * false for both flags.
   */
  private void openPhotoPreview(Integer position, List<PersonalResource> resources) {
    Intent intent = PhotoPreviewActivity.createIntent(this, position.intValue(), false, false, toPhotoAlbums(resources));
    startActivity(intent);
  }

  @Override
  protected void onDestroy() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onDestroy();
  }

  /**
   * Runs on the main thread because it touches the adapter and starts activities; being sticky, it
   * also receives the code-4 event posted before this activity existed.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onDrawerEvent(TagHolder holder) {
    switch (holder.code) {
      case 4:
        // Removing the sticky event stops the same list from being delivered again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(holder);
        List<PersonalMessage> messages = (List<PersonalMessage>) holder.data;
        // A non-empty list replaces the cards with a copy; an empty or null list closes the screen
        // only when nothing is shown yet, e.g. an intent extra already added one card keeps it
        // open.
        if (messages != null && messages.size() > 0) {
          adapter.setNewData(new ArrayList<>(messages));
        } else if (adapter.getItemCount() == 0) {
          finish();
        }
        break;
      case 7:
        RxPermissions permissions = new RxPermissions(this);
        // The phone number comes from holder.data, and callPhone only dials if the permission
        // request returns true.
        permissions.request("android.permission.CALL_PHONE").subscribe(aBoolean -> callPhone(holder, aBoolean));
        break;
    }
  }

  private void callPhone(TagHolder holder, Boolean aBoolean) throws Exception {
    if (aBoolean) {
      Intent intent = new Intent(Intent.ACTION_DIAL);
      // The dialer is opened with the number prefilled from holder.data's string form.
      Uri data = Uri.parse("tel:" + holder.data.toString());
      intent.setData(data);
      startActivity(intent);
    }
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // Every child click needs the record at position and its classification; the parent title
    // picks the edit screen and labels the delete prompt.
    PersonalMessage data = this.adapter.getItem(position);
    PersonalClassification classification = data.getPersonalClassification();
    String parentTitle = classification.getParentTitle();
    classification.getTitle();

    switch (view.getId()) {
      case R.id.iv_share:
        ShareHelper.sharePersonalMessage(data, this, view);
        break;
      case R.id.iv_edit:
        // A guest sees the login prompt and stays on this screen; the return skips the finish
        // below.
        if (!App.getInstance().isLoggedIn()) {
          ShareHelper.showLoginPrompt(this);
          return;
        }
        //  在这里执行点击编辑后的操作
        if ("登录账户".equals(parentTitle)) {
          YjPersonalLoginAccountDealActivity.start(this, data, classification);
        } else if ("银行卡".equals(parentTitle) || "金融账户".equals(parentTitle)) {
          YjFinancialAccountActivity.start(this, data);
        } else if ("纪念日".equals(parentTitle)) {
          YjPersonalAnniversaryActivity.launch(this, data, classification);
        } else if ("证件".equals(parentTitle)) {
          YjAddEditPersonalActivity.start(this, data);
        } else if ("生活费用".equals(parentTitle)) {
          YjAddEditPersonalActivity.start(this, data);
        } else if ("健康与保险".equals(parentTitle)) {
          YjAddEditPersonalActivity.start(this, data);
        } else if ("生活零碎".equals(parentTitle)) {
          YjAddEditPersonalActivity.start(this, data);
        }
        // The preview closes after any edit tap by a logged-in user, even when the parent title
        // matches none of the branches above.
        finish();
        break;
      case R.id.iv_delete:
        //  显示提示框让用户确认
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("提示");
        builder.content("删除" + parentTitle + "?");
        // Deletion only runs on the positive button; the negative button merely dismisses the
        // dialog.
        builder.positiveText("确定").onPositive((dialog, which) -> deleteMessage(position, data, dialog, which));
        builder.negativeText("取消").onNegative((dialog, which) -> dismissDialog(dialog, which));
        builder.contentColorRes(R.color.content_color);
        builder.positiveColorRes(R.color.repetition_bg);
        builder.negativeColorRes(R.color.repetition_bg);
        builder.show();
        break;
      case R.id.iv_back:
        finish();
        break;
    }
  }

  /**
   * The card is removed from the list before the store call; the service start, the two bus posts
   * and the close-when-empty check happen only when the store reports success.
   */
  private void deleteMessage(int position, PersonalMessage data, MaterialDialog dialog, DialogAction which) {
    adapter.remove(position);
    //  后台清除当前卡片
    boolean personalMessageDelete = PersonalRecordDao.deletePersonalMessage(data);
    if (personalMessageDelete) {
      DataOperateIntentService.startPersonalMessageDelete(this, data);
      EventBus.getDefault().post(new TagHolder(3));
      EventBus.getDefault().post(new TagHolder(1));
      if (adapter.getData().size() == 0) finish();
    }
  }

  private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
    dialog.dismiss();
  }

  /**
   * Builds one album per resource with the client filename as path, fixed photo type 7 and
   * resource type 1; the id is narrowed from its getter's type to int for setPhotoId.
   */
  private ArrayList<PhotoAlbum> toPhotoAlbums(List<PersonalResource> list) {
    ArrayList<PhotoAlbum> data = new ArrayList<>();
    for (PersonalResource resource : list) {
      PhotoAlbum album = new PhotoAlbum();
      album.setPhotoPath(resource.getClientFilename());
      album.setPhotoType((byte) 7);
      album.setPhotoId((int) resource.getId());
      album.setResourceType(1);
      data.add(album);
    }
    return data;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The guard skips scrolling when no snap target was found (-1) or before the list exists.
    if (mRecyclerView != null && snapPosition >= 0) {
      mRecyclerView.smoothScrollToPosition(snapPosition);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Dimming is reapplied on each start at 0.6, i.e. 60% darkening behind the window.
    WindowManager.LayoutParams attributes = getWindow().getAttributes();
    attributes.dimAmount = 0.6f;
    getWindow().setAttributes(attributes);
    // The check avoids a double registration, which the bus would reject, when the activity
    // restarts without having been destroyed.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }
}
