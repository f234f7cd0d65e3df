/*
 * Shows a bottom sheet where the user picks a font and a text color, starting from the values
 * given to newInstance, and posts the pair as a FontStyleChangedEvent when done is tapped. The two
 * adapters hold the current selection. onViewCreated creates them, wires their clicks to
 * onFontSelected and onColorSelected, and seeds them with the initial values. A font that is not
 * yet on the device is downloaded after the user confirms. Download progress and results come back
 * as FontDownloadEvent on the main thread and are shown in a TipDialog. The fragment registers
 * with EventBus in onResume and unregisters in onDestroy.
 */
package com.melvoza.obvabex.module.todolist.dialog;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import event.FontStyleChangedEvent;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.todolist.adapter.TodoColorChooseAdapter;
import com.melvoza.obvabex.module.todolist.adapter.TodoFontChooseAdapter;

import config.ApiConfig;

import app.prefs.FontCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import font.FontDownloader;

import event.FontDownloadEvent;

import app.display.DisplayUtils;
import network.NetworkUtils;
import app.ui2.ToastUtils;

public class TodoFontAndStyleChooseDialog extends BottomSheetDialogFragment {
  @BindView(R.id.rv_todo_font_choose_recycle)
  RecyclerView mFontRecycleView;

  @BindView(R.id.rv_todo_color_choose_recycle)
  RecyclerView mColorRecycleView;
  Unbinder unbinder;
  TodoFontChooseAdapter fontAdapter;
  TodoColorChooseAdapter colorAdapter;
  /**
   * Created in onViewCreated. The download event handler reuses it to show progress and the
   * outcome.
   */
  private TipDialog tipDialog;
  /**
   * The initial color and font come from the arguments and are used only to seed the adapters in
   * onViewCreated.
   */
  private String textColor;
  private String fontName;

  public static TodoFontAndStyleChooseDialog newInstance(String fontName, String fontColor) {
    Bundle args = new Bundle();
    args.putString("arg_font_name", fontName);
    args.putString("arg_text_color", fontColor);
    TodoFontAndStyleChooseDialog fragment = new TodoFontAndStyleChooseDialog();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Builds the URL by formatting the font name into FONT_DOWNLOAD_URL and starts the download with
   * type 1, the only type the event handler reacts to.
   */
  private static void downloadFont(String fontName, DialogInterface dialog, int which) {
    String downloadUrl = String.format(ApiConfig.FONT_DOWNLOAD_URL, fontName);
    FontDownloader.downloadFontWithProgress(downloadUrl, fontName, 1);
  }

  private void onFontSelected(int position, String fontName) {
    // Built-in fonts and already downloaded fonts can be selected directly
    if (!FontCache.isFontFileValid(fontName) && !TextUtils.equals("default", fontName) && !TextUtils.equals("zhongyasong", fontName) && !TextUtils.equals("jinglei", fontName) && !TextUtils.equals("flfbls", fontName)) {
      if (!NetworkUtils.isNetworkAvailable(this.getContext())) {
        // When offline, only a toast is shown and the current selection stays as it was.
        ToastUtils.showText(this.getContext(), "请联网后重试", 0);
      } else {
        (new AlertDialog.Builder(this.getContext())).setTitle("提示").setMessage("该字体需要下载后才可使用，是否进行下载").setNegativeButton("取消下载", null).setPositiveButton("确定下载", (dialog, which) -> {
          TodoFontAndStyleChooseDialog.downloadFont(fontName, dialog, which);
        }).show();
      }
    } else {
      fontAdapter.setSelectedFont(fontName);
    }
  }

  private void onColorSelected(int position, String textColor) {
    // Tapping the color that is already selected clears it to null, so the done event can carry no
    // color. With A selected, tapping A gives null and tapping B gives B.
    if (TextUtils.equals(colorAdapter.getSelectedColor(), textColor)) {
      colorAdapter.setSelectedColor(null);
    } else {
      colorAdapter.setSelectedColor(textColor);
    }
  }

  public void showFontChooser(FragmentManager manager) {
    this.show(manager, "选择字体");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (this.getArguments() != null) {
      this.fontName = this.getArguments().getString("arg_font_name");
      this.textColor = this.getArguments().getString("arg_text_color");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.todo_font_and_style_choose_dialog, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onResume.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @OnClick(R.id.btn_font_and_color_choose_done)
  public void onDoneViewClicked() {
    // Posts whatever the adapters currently hold, including a null color after a deselect, then
    // closes the sheet.
    EventBus.getDefault().post(new FontStyleChangedEvent(fontAdapter.getSelectedFont(), colorAdapter.getSelectedColor()));
    dismiss();
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDownloadFontEventMainThread(FontDownloadEvent event) {
    // Only type 1 events are handled. Status 1 with a non-empty font name shows the message with
    // tip type 2, hides it after 1500 ms, and selects that font. Status 2 shows the message with
    // type 3 and the same delay. Status 3 shows the progress cut to an int, so 42.7 displays as
    // 42. Any other status, or status 1 with an empty name, only leaves the tip showing.
    if (event.type == 1) {
      // Any handled event shows the tip again, even after an earlier delayed dismiss closed it.
      if (!tipDialog.isShowing()) {
        tipDialog.show();
      }

      switch (event.status) {
        case 1:
          if (!TextUtils.isEmpty(event.fontName)) {
            tipDialog.setMessage(event.message).setType(2);
            tipDialog.dismissDelayed(1500L);
            fontAdapter.setSelectedFont(event.fontName);
          }
          break;
        case 2:
          tipDialog.setMessage(event.message).setType(3);
          tipDialog.dismissDelayed(1500L);
          break;
        case 3:
          tipDialog.setMessage(String.format("下载进度:%s", (int) event.progress))
            .setType(1);
          break;

      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // onResume runs on every return to the foreground, but unregister happens only in onDestroy.
    // The check keeps EventBus from being asked to register the same subscriber twice, which it
    // rejects.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    tipDialog = new TipDialog(view.getContext());
    // Starts in type 1, the same type the progress updates use.
    tipDialog.setType(1);

    fontAdapter = new TodoFontChooseAdapter(getContext());
    colorAdapter = new TodoColorChooseAdapter(getContext());
    mFontRecycleView.setAdapter(fontAdapter);
    mColorRecycleView.setAdapter(colorAdapter);
    mFontRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items at adapter position 5 or later get a 10 dp top offset; items 0 to 4 get none. The
        // color list below uses 6 as its threshold.
        if (parent.getChildAdapterPosition(view) >= 5) {
          outRect.top = DisplayUtils.dp2px(TodoFontAndStyleChooseDialog.this.getContext(), 10.0F);
        }

      }
    });
    mColorRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) >= 6) {
          outRect.top = DisplayUtils.dp2px(TodoFontAndStyleChooseDialog.this.getContext(), 10.0F);
        }

      }
    });
    TodoFontAndStyleChooseDialog dialog = this;
    // Taps in either list go to the selection methods above, which decide whether a font needs
    // downloading and whether a color toggles off.
    fontAdapter.setClickListener((position, data) -> {
      dialog.onFontSelected(position, data);
    });
    colorAdapter.setClickListener((position, data) -> {
      dialog.onColorSelected(position, data);
    });

    // Seeding happens after the listeners are set. The initial font is not checked against the
    // cache here.
    fontAdapter.setSelectedFont(fontName);
    colorAdapter.setSelectedColor(textColor);
  }
}
