/*
 * Shows system messages from UserApi in a paged, pull-to-refresh list, and lets the user open a
 * message, delete one or clear them all. onCreate inflates the binding, attaches the lazily built
 * adapter and its spacing, wires the listeners, then starts refreshing. Refresh and load-more
 * share the currentPage counter and push server results into two LiveData fields, whose observers
 * update the adapter and the clear button. Delete and clear call the server first and change the
 * adapter only when the call succeeds.
 */
package com.melvoza.obvabex.module.account.activity;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import callback.ResultCallback;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.AppUtilsKt;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.SystemMessage;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.dialog.bottomdialog.BottomDialog;
import com.melvoza.obvabex.module.other.WebViewActivity;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.binding.MyMessageBinding;

import app.util.DateUtils3;

import kotlin.jvm.functions.Function1;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;


import java.util.List;

/**
 * 用户消息
 */
public final class MyMessageActivity extends AppCompatActivity {

  /**
   * Built on the first getValue() through AdapterFactory, so setupRecyclerView, initViews and the
   * callbacks all share one adapter.
   */
  private final Lazy<MessageAdapter> adapter = LazyKt.lazy(AdapterFactory.INSTANCE);

  /**
   * Holds page-1 results; each new value replaces the whole list.
   */
  private final MutableLiveData<List<SystemMessage>> firstPageData = new MutableLiveData<>();
  /**
   * Holds later pages; each value is appended, and a null or empty value ends paging.
   */
  private final MutableLiveData<List<SystemMessage>> loadMoreData = new MutableLiveData<>();

  private MessageAdapter getAdapter() {
    return adapter.getValue();
  }

  /**
   * Set in onCreate before setupRecyclerView and initViews read its views.
   */
  private MyMessageBinding binding;

  private void initViews() {
    final MyMessageActivity activity = MyMessageActivity.this;
    AppUtilsKt.setOnSingleClickListener(binding.imageView, new Function1<View, Unit>() {
      @Override
      public Unit invoke(View it) {
        finish();
        return Unit.INSTANCE;
      }
    });
    // The clear button asks for confirmation first; only the positive button starts the
    // server-side clear.
    AppUtilsKt.setOnSingleClickListener(binding.confirmButton, new Function1<View, Unit>() {
      @Override
      public Unit invoke(View it) {
        new AlertDialog.Builder(MyMessageActivity.this)
            .setTitle("提示")
            .setMessage("是否要清空消息列表，清空后将永久清除")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", (dialog, which) -> clearAllMessages(MyMessageActivity.this)).show();
        return Unit.INSTANCE;
      }
    });
    // Pull-to-refresh always restarts from page 1.
    binding.refreshLayout.setOnRefreshListener(refreshLayout -> activity.loadFirstPage());
    // Load-more is tied to this recycler view; each trigger asks for the page after currentPage.
    adapter.getValue().setOnLoadMoreListener(activity::loadNextPage, binding.recyclerView);
    adapter.getValue().setOnItemClickListener((adapter, view, position) -> {
      SystemMessage item = activity.getAdapter().getItem(position);
      if (item == null) {
        return;
      }
      // Only type 0 messages open a web page; taps on other types do nothing.
      if (item.getType() == 0) {
        WebViewActivity.start(this, item.getUrl());
      }
    });
    adapter.getValue().setOnItemLongClickListener((adapter, view, position) -> {
      SystemMessage item = activity.getAdapter().getItem(position);
      if (item == null) {
        return true;
      }
      BottomDialog dialog = BottomDialog.create(getSupportFragmentManager());
      dialog.setLayoutRes(R.layout.dialog_delete_my_message);
      dialog.setViewListener(v -> {
        View confirmView = v.findViewById(R.id.tv_confirm);
        AppUtilsKt.setOnSingleClickListener(confirmView, new Function1<View, Unit>() {
          @Override
          public Unit invoke(View it) {
            dialog.dismiss();
            // The sheet closes first, then removeMessage shows its own progress dialog and deletes
            // by the item's id.
            removeMessage(position, item);
            return Unit.INSTANCE;
          }
        });
        View cancelView = v.findViewById(R.id.tv_cancel);
        AppUtilsKt.setOnSingleClickListener(cancelView, new Function1<View, Unit>() {
          @Override
          public Unit invoke(View it) {
            dialog.dismiss();
            return Unit.INSTANCE;
          }
        });
      });
      dialog.show();
      return true; // 返回true，抬起时就不再处理onItemClick了；而如果返回false，抬起时仍然会执行onItemClick
    });
    // Ends the refresh spinner and replaces the list; the clear button shows only when at least
    // one message came back.
    firstPageData.observe(this, messageList -> {
      binding.refreshLayout.finishRefresh();
      activity.getAdapter().setNewData(messageList);
      if (messageList == null || messageList.isEmpty()) {
        binding.confirmButton.setVisibility(View.GONE);
      } else {
        binding.confirmButton.setVisibility(View.VISIBLE);
      }
    });
    // loadMoreComplete always resets the footer, and loadMoreEnd follows for a null or empty page
    // so no further loads are asked for. For example, an empty third page stops paging, while a
    // page of 5 items (fewer than 20) does not.
    loadMoreData.observe(this, messageList -> {
      if (messageList != null && !messageList.isEmpty()) {
        activity.getAdapter().addData(messageList);
      }
      activity.getAdapter().loadMoreComplete();
      if (messageList == null || messageList.isEmpty()) {
        activity.getAdapter().loadMoreEnd();
      }
    });
  }

  private void setupRecyclerView() {
    RecyclerView recyclerView = binding.recyclerView;
    // Attached here, before initViews ties load-more to this same recycler view.
    recyclerView.setAdapter(adapter.getValue());
    recyclerView.addItemDecoration(new ItemSpacingDecoration());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = MyMessageBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    setupRecyclerView();
    initViews();
    // No other call in onCreate requests page 1, so the initial list depends on this refresh.
    binding.refreshLayout.autoRefresh();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    firstPageData.removeObservers(this);
    loadMoreData.removeObservers(this);
  }

  /**
   * Pages are 1-based; currentPage is the last page requested, shared by refresh and load-more.
   */
  private final int pageSize = 20;
  private int currentPage = 1;

  /**
   * Reports through firstPageData; on error only the spinner is stopped and the current list
   * stays.
   */
  private void loadFirstPage() {
    currentPage = 1;
    UserApi.getMessageList(currentPage, pageSize, new ResultCallback<List<SystemMessage>>() {
      @Override
      public void onSuccess(List<SystemMessage> messageList) {
        firstPageData.setValue(messageList);
      }

      @Override
      public void onError(String errorMessage) {
        super.onError(errorMessage);
        binding.refreshLayout.finishRefresh();
      }
    });
  }

  private void loadNextPage() {
    // Advanced before the request; onError steps it back so a retry asks for the same page.
    // Example: after pages 1 and 2, a failed request for page 3 returns currentPage to 2.
    currentPage++;
    UserApi.getMessageList(currentPage, pageSize, new ResultCallback<List<SystemMessage>>() {
      @Override
      public void onSuccess(List<SystemMessage> messageList) {
        loadMoreData.setValue(messageList);
      }

      @Override
      public void onError(String errorMessage) {
        super.onError(errorMessage);
        currentPage--;
        // Puts the load-more footer into its failed state.
        getAdapter().loadMoreFail();
      }
    });
  }

  /**
   * Entry point from the confirm dialog; forwards to the given activity's clearMessages.
   */
  private void clearAllMessages(MyMessageActivity activity) {
    activity.clearMessages();
  }

  /**
   * The progress dialog cannot be dismissed by the user while the call runs; afterwards it shows
   * the result for 1 s on success or 2 s on error.
   */
  private void clearMessages() {
    TipDialog tipDialog = TipDialog.create(this);
    tipDialog.setCanceledOnTouchOutside(false);
    tipDialog.setCancelable(false);
    tipDialog.showMessage("正在清空", 1);
    UserApi.clearMessages(new ResultCallback<Boolean>() {
      @Override
      public void onSuccess(Boolean isSuccess) {
        // Only after the server call succeeds is the list emptied and the clear button hidden.
        adapter.getValue().setNewData(null);
        binding.confirmButton.setVisibility(View.GONE);
        tipDialog.showMessageFor("清空成功", 2, 1000L);
      }

      @Override
      public void onError(String errorMessage) {
        super.onError(errorMessage);
        tipDialog.showMessageFor(errorMessage, 2, 2000L);
      }
    });
  }

  /**
   * Deletes by id on the server and removes the adapter row at position only after success, under
   * a non-cancelable progress dialog.
   */
  private void removeMessage(int position, SystemMessage message) {
    TipDialog dialog = TipDialog.create(this);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.showMessage("正在删除", 1);
    UserApi.deleteMessage(message.getId(), new ResultCallback<Boolean>() {
      @Override
      public void onSuccess(Boolean isSuccess) {
        adapter.getValue().remove(position);
        dialog.showMessageFor("删除成功", 2, 1000L);
      }

      @Override
      public void onError(String errorMessage) {
        super.onError(errorMessage);
        dialog.showMessageFor(errorMessage, 2, 2000L);
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Paired with onPageEnd in onPause under the same page name.
    StatService.onPageStart(this, "我的消息");
  }

  @Override
  protected void onPause() {
    super.onPause();
    StatService.onPageEnd(this, "我的消息");
  }

  /**
   * Binds one SystemMessage into my_message_recycle_item, setting every optional view's visibility
   * on each bind because recycled holders keep the previous item's state.
   */
  static final class MessageAdapter extends BaseQuickAdapter<SystemMessage, BaseViewHolder> {

    public MessageAdapter() {
      super(R.layout.my_message_recycle_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, @NonNull SystemMessage item) {
      String dateTime = DateUtils3.formatMillis("yyyy-MM-dd HH:mm:ss", item.getPushTime());
      helper.setText(R.id.tv_date_time, dateTime);
      helper.setGone(R.id.iv_image, item.hasImageUrl());
      // The divider and detail link use the same rule as tap handling: a URL and type 0.
      helper.setGone(R.id.line, item.hasUrl() && item.getType() == 0);
      helper.setGone(R.id.tv_detail, item.hasUrl() && item.getType() == 0);
      helper.setText(R.id.tv_title, item.getTitle());
      helper.setText(R.id.tv_text, item.getContent());
      // The image is loaded as a bitmap only when the item has one, using the application
      // instance.
      if (item.hasImageUrl()) {
        GlideKt.withContext(App.getInstance()).asBitmap().load(item.getImageUrl()).into((ImageView) helper.getView(R.id.iv_image));
      }
    }
  }

  /**
   * Static entry point that delegates to the companion launcher.
   */
  public static final void start(@NonNull Context context) {
    companion.launch(context);
  }

  public static final Launcher companion = new Launcher();
  public static final class Launcher {
    private Launcher() {
    }

    /**
     * Opens the screen with no extras.
     */
    public final void launch(@NonNull Context context) {
      context.startActivity(new android.content.Intent(context, MyMessageActivity.class));
    }
  }
}
