/*
 * Lists every MibeTix_Remind in the database and lets the user add one, edit one, delete one after
 * a confirmation dialog, or switch a reminder on and off. Loading goes through
 * RxUtils.fromCallable, with results handled on the main thread. Each deletion reloads the list,
 * and each switch change redraws its row. Those changes are saved with MibeTixRemindDao first,
 * then passed to DataOperateIntentService and announced with a count-down refresh event. Adding,
 * editing and switching require login. String events trigger a reload while the activity is
 * registered, from onStart to onDestroy.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixRemindAdapter;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.share.ShareHelper;

import reactive.RxUtils;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.database.dao.MibeTixRemindDao;

import rx.android.schedulers.AndroidSchedulers;

import app.ui2.ToastUtils;

public class MibeTixRemindActivity extends AppCompatActivity {

  @BindView(R.id.rv_fast_account_remind_recycle)
  RecyclerView mRemindRecycleView;
  @BindView(R.id.fab_fast_account_remind_add)
  FloatingActionButton fabRemindAddView;

  private MibeTixRemindAdapter adapter;

  /**
   * Static, so the method reference given to fromCallable holds no reference to the activity; an
   * exception from the dao ends up in showLoadError.
   */
  private static List queryReminds() throws Exception {
    MibeTixRemindDao dao = new MibeTixRemindDao();
    return dao.getAll();
  }

  /**
   * Replaces the whole adapter list; it runs on the main thread because loadReminds observes
   * there.
   */
  private void showReminds(List fast_account_reminds) {
    adapter.setNewData(fast_account_reminds);
  }

  /**
   * Handles any load failure: the stack trace is printed, a short toast is shown, and the list
   * keeps its previous data.
   */
  private void showLoadError(Throwable throwable) {
    throwable.printStackTrace();
    ToastUtils.showText(this, "处理统计数据出错", Toast.LENGTH_SHORT);
  }

  /**
   * Nothing happens for a null remind or when the database delete fails. On success the count-down
   * views are told to refresh, the delete is passed to DataOperateIntentService, and the list is
   * reloaded from the database instead of the row being removed in place.
   */
  private void deleteRemind(MibeTix_Remind remind, MibeTixRemindDao remindDao,
                            MaterialDialog dialog, DialogAction which) {
    if (remind != null) {
      if (remindDao.delete(remind.getRemindID())) {
        EventBus.getDefault().post("event_refresh_count_down");
        DataOperateIntentService.startMibeTixRemindDelete(getApplicationContext(), remind);
        loadReminds();
      }
    }
  }

  private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
    dialog.dismiss();
  }

  public static void launch(Context context) {
    Intent intent = new Intent(context, MibeTixRemindActivity.class);
    context.startActivity(intent);
  }

  /**
   * Each call starts a new query, and results and errors both arrive on the main thread so the
   * handlers can update views.
   */
  private void loadReminds() {
    RxUtils.fromCallable(MibeTixRemindActivity::queryReminds)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::showReminds, this::showLoadError);
  }

  /**
   * Row taps open the edit screen with the remind's id; without login only the login prompt
   * appears.
   */
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    if (ClickUtils.isFastDoubleClick()) {
      return;
    }

    if (!App.getInstance().isLoggedIn()) {
      ShareHelper.showLoginPrompt(this);
    } else {
      MibeTix_Remind remind = this.adapter.getItem(position);
      MibeTixRemindCreateOrModifyActivity.startForEdit(this, remind.getRemindID());
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fast_account_remind);
    ButterKnife.bind(this);

    // The action bar may be absent, hence the null check; the up arrow it shows is handled in
    // onOptionsItemSelected.
    if (null != this.getSupportActionBar()) {
      this.getSupportActionBar().setDisplayShowTitleEnabled(true);
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    this.adapter = new MibeTixRemindAdapter();
    mRemindRecycleView.setAdapter(this.adapter);

    adapter.setOnItemClickListener(this::onItemClick);
    adapter.setOnItemChildClickListener(this::onItemChildClick);
    loadReminds();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the guarded register in onStart; the subscription stays active while the screen
    // is stopped, so refresh events that arrive in the background still reload the list.
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(String tag) {
    // Both tags lead to the same reload; any other string is ignored.
    switch (tag) {
      case "RemindFragmentUpdateUi":
      case "event_refresh_fast_account_remind_list":
        loadReminds();
        break;
    }
  }

  @OnClick(R.id.fab_fast_account_remind_add)
  public void onMibeTixRemindAddViewClicked() {
    if(ClickUtils.isFastDoubleClick()){
      return;
    }
    if (!App.getInstance().isLoggedIn()) {
      ShareHelper.showLoginPrompt(this);
    } else {
      MibeTixRemindCreateOrModifyActivity.start(this);
    }
  }

  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    if(ClickUtils.isFastDoubleClick()){
      return;
    }

    // The dao and the remind are taken before the switch so that the dialog callback and the
    // toggle use the same objects.
    MibeTixRemindDao remindDao = new MibeTixRemindDao();
    final MibeTix_Remind remind = this.adapter.getItem(position);
    switch (view.getId()) {
      case R.id.tv_item_fast_account_remind_recycle_delete:
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("提示");
        builder.content("确定要删除这条数据吗？\n删除后数据不可恢复！");
        builder.positiveText("确定")
            .onPositive((dialog, which) -> deleteRemind(remind, remindDao, dialog, which));
        builder.negativeText("取消")
            .onNegative((dialog, which) -> dismissDialog(dialog, which));
        builder.contentColorRes(R.color.content_color);
        builder.positiveColorRes(R.color.repetition_bg);
        builder.negativeColorRes(R.color.repetition_bg);
        builder.show();
        break;
      case R.id.cb_item_fast_account_remind_recycle_switch:
        if (!App.getInstance().isLoggedIn()) {
          ShareHelper.showLoginPrompt(this);
          // Redrawing the row shows the stored switch value again, since taps made without login
          // must not change it.
          this.adapter.refreshNotifyItemChanged(position);
        } else {
          if (remind != null) {
            // Any positive switch value counts as on and becomes 0; 0 or less becomes 1. For
            // example, 1 becomes 0 and shows the first toast, and 0 becomes 1 and shows the
            // second.
            if (remind.getRemindSwitch() > 0) {
              remind.setRemindSwitch(0);
              if (remindDao.update(remind)) {
                // A SID above 0 selects the update call, and 0 or less selects the add call;
                // either way the remind carries its new switch value.
                if (remind.getSID() > 0) {
                  DataOperateIntentService.startMibeTixRemindUpdate(getApplicationContext(), remind);
                } else {
                  DataOperateIntentService.startMibeTixRemindAdd(getApplicationContext(), remind);
                }
                ToastUtils.showText(this, "取消提醒", Toast.LENGTH_SHORT);
              }
            } else {
              remind.setRemindSwitch(1);
              if (remindDao.update(remind)) {
                if (remind.getSID() > 0) {
                  DataOperateIntentService.startMibeTixRemindUpdate(getApplicationContext(), remind);
                } else {
                  DataOperateIntentService.startMibeTixRemindAdd(getApplicationContext(), remind);
                }
                ToastUtils.showText(this, "启动提醒", Toast.LENGTH_SHORT);
              }
            }
            // The row is redrawn and the count-down event is posted even when the database update
            // returned false.
            this.adapter.refreshNotifyItemChanged(position);
            EventBus.getDefault().post("event_refresh_count_down");
          }
        }
        break;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The up arrow closes the screen, and the call still falls through to the superclass.
    if (id == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
    StatService.onPageEnd(this, "快账提醒列表");
  }

  @Override
  public void onResume() {
    super.onResume();
    StatService.onPageStart(this, "快账提醒列表");
  }

  @Override
  protected void onStart() {
    super.onStart();
    // onStart runs each time the screen becomes visible, so registration is guarded against doing
    // it twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }
}
