/*
 * Hosts an abstract editing screen whose subclasses supply their own form, placed into a shared
 * scroll container, plus a date line, a voice input button and a right-hand drawer for picking
 * attachments. A single RecyclerView in the drawer shows gallery media, saved materials or
 * favorites, depending on which adapter is installed. Gallery picks are checked against per-kind
 * and total caps, then against the quota dialogs, before confirmation hands the selection to
 * onSelectionChanged. Material picks go to onFilesAdded, and voice recordings go to onMediaPicked
 * after feature, network, permission and privacy checks. Quota limits are read from the App-wide
 * QuotaAndTask on each use.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import app.util.DateUtils3;
import app.util.GsonUtil;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.QuotaAndTask;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.dialog.PrivacyDialog;
import com.melvoza.obvabex.dialog.SpeechRecognizerDialog;
import com.melvoza.obvabex.module.drawer.material.adapter.MaterialFragmentAdapter;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.module.myfavorite.adapter.FavoriteAdapter;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContent;
import com.melvoza.obvabex.module.rich.adapter.GalleryMediaAdapter;
import com.melvoza.obvabex.module.rich.widget.GalleryDrawerLayout;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.melvoza.obvabex.widget.FilterMarkLayout;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.tbruyelle.rxpermissions2.Permission;

import quota.QuotaDialogs;

import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import model.AlbumItem;
import model.MediaItem;

import network.NetworkUtils;

import app.almanac.PermissionHelper;

import picker.ContentPicker;

import feature.AudioFeatureSwitch;

import app.sql.DateFormatter;

import app.display.DisplayUtils;
import network.NetworkUtils;
import app.ui2.ToastUtils;

/**
 * Subclasses must call setContentView only after super.onCreate, because the overrides below add
 * into scrollContainer, which onCreate assigns.
 */
public abstract class BaseEduEditActivity extends BaseEduActivity
    implements ContentPicker.SelectionListener {

  private EditText editor;
  private TextView timeText;
  private RelativeLayout timeGroup;
  private NestedScrollView scrollContainer;

  private GalleryDrawerLayout drawerLayout;

  private ImageView galleryButton;
  private RecyclerView recyclerView;
  private ImageView materialButton;
  private ImageView confirmButton;
  private FilterMarkLayout filterLayout;

  ContentPicker selector;

  GalleryMediaAdapter mediaAdapter;
  private MaterialFragmentAdapter materialAdapter;
  private FavoriteAdapter favoriteAdapter;

  /**
   * Mirrors the drawer's state as reported by the drawer listener, so it changes only once an open
   * or close has finished.
   */
  private boolean drawerOpen;

  /**
   * Date chosen in the picker, with month zero-based as in Calendar; all three stay zero until the
   * first time the picker is opened.
   */
  private int year;
  private int month;
  private int day;

  /**
   * Every id handed out by generateUniqueId during this activity's life, created on first use.
   */
  private List<Integer> generatedIds;

  @Override
  public void showSections(final List<SectionEntity<MediaItem>> newSections) {
    mediaAdapter.setNewData(newSections);
  }

  protected void setEditor(EditText editor) {
    this.editor = editor;
  }

  protected void setTimeEnabled(boolean enabled) {
    // INVISIBLE rather than GONE keeps the row's space, so the form below does not shift when the
    // date is locked.
    timeGroup.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    timeText.setEnabled(enabled);
  }

  protected void setTitleText(CharSequence title) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(title);
    }
  }

  protected void setTimeText(String time) {
    timeText.setText(time);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Calls the superclass method directly because this class's own setContentView overrides add
    // into scrollContainer, which is still null here.
    super.setContentView(R.layout.edu_activity_base_edu_edit);
    setSupportActionBar(findViewById(R.id.tl_edu_activity_base_edu_edit));
    timeText = findViewById(R.id.tv_edu_activity_base_edu_edit_time);
    timeGroup = findViewById(R.id.rl_edu_activity_base_edu_edit_time_group);
    scrollContainer = findViewById(R.id.nsv_edu_activity_base_edu_edit_container);
    drawerLayout = findViewById(R.id.material_drawer_layout);
    galleryButton = findViewById(R.id.material_gallery_button);
    recyclerView = findViewById(R.id.rv_material_fragment);
    materialButton = findViewById(R.id.material_publish);
    confirmButton = findViewById(R.id.ib_confirm);
    filterLayout = findViewById(R.id.fml_filter_container);

    // The date label starts with the current time, but the year, month and day fields are not
    // filled until showDatePicker runs.
    timeText.setText(DateFormatter.formatTimestamp(System.currentTimeMillis()));
    timeText.setOnClickListener(this::showDatePicker);
    timeGroup.setOnClickListener(this::onTimeGroupClick);
    findViewById(R.id.tv_edu_activity_base_edu_edit_confirm).setOnClickListener(this::onSaveClick);
    findViewById(R.id.tv_edu_activity_base_edu_edit_cancel).setOnClickListener(this::onCancelClick);
    findViewById(R.id.ibtn_edu_activity_base_edu_edit_voice).setOnClickListener(this::startVoiceInput);
    // Must come after the findViewById calls, since initViews wires listeners onto those views.
    initViews();
  }

  private void onTimeGroupClick(View view) {
    // Forwards the tap so that the whole date row opens the same picker as the label.
    timeText.performClick();
  }

  private void onCancelClick(View view) {
    onBackPressed();
  }

  /**
   * Kotlin-style callback that does nothing; used as the decline branch of the privacy dialog.
   */
  private static Unit returnUnit() {
    return Unit.INSTANCE;
  }

  /**
   * 语音输入
   */
  private void startVoiceInput(View view) {
    // Runs three gates in order, each ending with a centered long toast on failure: the app's
    // voice switch, then network, then the microphone permission request, whose result arrives in
    // onPermissionResult.
    if (!AudioFeatureSwitch.isEnabled()) {
      ToastUtils.showWithGravity(this, "语音转文字功能已关闭，请在首页侧滑菜单中开启后再试", Toast.LENGTH_LONG,
          Gravity.CENTER);
      return;
    }

    if (!NetworkUtils.isNetworkAvailable(this)) {
      ToastUtils.showWithGravity(this, "语音识别需要网络\n请打开网络再试", Toast.LENGTH_LONG,
          Gravity.CENTER);
      return;
    }

    PermissionHelper.getInstance().requestFromActivity(this,
        true,
        false,
        true,
        "去授权",
        new String[] {Manifest.permission.RECORD_AUDIO},
        new PermissionBeforeTipDialog.PermissionBean[] {
            new PermissionBeforeTipDialog.PermissionBean(getString(R.string.permission_audio_record_name),
                getString(R.string.permission_audio_record_desc),
                R.drawable.ic_record_audio_permission)
        },
        getString(R.string.permission_audio_record_tip),
        R.drawable.ic_record_audio_permission,
        this::onPermissionResult);
  }

  abstract void onSaveClick(View v);

  private void initViews() {
    // A transparent scrim leaves the form visible and uncolored while the drawer is open.
    drawerLayout.setScrimColor(Color.TRANSPARENT);
    selector = new ContentPicker();

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    mediaAdapter = new GalleryMediaAdapter();
    mediaAdapter.setOnItemClickListener(this::onMediaItemClick);
    mediaAdapter.setOnItemChildClickListener(this::onMediaChildClick);
    recyclerView.setAdapter(mediaAdapter);

    // Materials and favorites are shown as 72dp-sized items converted to pixels for this screen.
    materialAdapter = new MaterialFragmentAdapter(new ArrayList(), DensityUtil.dpToPx(
        this.getApplicationContext(), 72.0F), true);
    materialAdapter.setOnItemClickListener(this::onMaterialItemClick);

    galleryButton.setOnClickListener(this::showMediaPanel);
    materialButton.setOnClickListener(this::showMaterialPanel);

    confirmButton.setOnClickListener(this::onSubmitClick);

    drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

      // Hides the open-drawer buttons while the drawer is open. With materials or favorites
      // showing, it toggles the filter bar. With gallery media showing, it toggles the confirm
      // button and drops the selection on close, so closing without confirming discards the picks.
      void updateDrawerState() {
        galleryButton.setVisibility(drawerOpen ? View.GONE : View.VISIBLE);
        materialButton.setVisibility(drawerOpen ? View.GONE : View.VISIBLE);
        if (recyclerView.getAdapter() instanceof MaterialFragmentAdapter
            || recyclerView.getAdapter() instanceof FavoriteAdapter) {
          filterLayout.setVisibility(drawerOpen ? View.VISIBLE : View.GONE);
        } else {
          if (!drawerOpen) {
            mediaAdapter.clearSelection();
          }
          confirmButton.setVisibility(drawerOpen ? View.VISIBLE : View.GONE);
        }
      }

      @Override
      public void onDrawerClosed(final View drawerView) {
        drawerOpen = false;

        updateDrawerState();
      }

      @Override
      public void onDrawerOpened(final View drawerView) {
        drawerOpen = true;

        updateDrawerState();
      }
    });
    // Swaps the list only while the drawer is closed (see onDrawerAreaChanged), so it never
    // changes content under an open drawer.
    drawerLayout.setOnThouthAreaListener(this::onDrawerAreaChanged);
    // The filter positions set here are the ones onFilterChanged switches on; position 0 is
    // selected first.
    filterLayout.setTexts(new String[] {"全部", "图片", "视频", "文字"}, 0);
    filterLayout.setOnFilterItemListener(this::onFilterChanged);

    selector.attach(this, this);
    // The picker's file size limit is read once from the quota at setup, not refreshed later.
    selector.setMaxFileSize(getQuota().getVideoFileSize());
    // Same type set as filter position 0, so the initial material list matches the initially
    // selected filter.
    selector.bindTypes(materialAdapter, recyclerView, 1, 2, 5);

    favoriteAdapter = new FavoriteAdapter(new ArrayList(), DisplayUtils.dpToPx(
        this.getApplicationContext(), 72.0F));
    favoriteAdapter.setOnItemClickListener(this::onFavoriteItemClick);
    // The favorites adapter shares the one RecyclerView and is shown only when onFilterChanged
    // installs it.
    selector.bindAdapter(favoriteAdapter, recyclerView);
  }

  private void scrollToBottomLater() {
    // Same scroll as scrollToBottom; reached through scheduleScrollToBottomAfter with a
    // caller-chosen delay.
    scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
  }

  protected void scrollToBottom() {
    scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
  }

  private void showMediaPanel(View v) {
    // The adapter is set before opening, so the drawer listener's instanceof check sees the
    // gallery adapter when it fires.
    recyclerView.setAdapter(mediaAdapter);
    drawerLayout.openDrawer(GravityCompat.END);
  }

  private void showMaterialPanel(View v) {
    recyclerView.setAdapter(materialAdapter);
    drawerLayout.openDrawer(GravityCompat.END);
  }

  private void onMediaChildClick(RecyclerView.Adapter adapter, View view, int position) {

    // Only the original-image badge reacts here; MediaItem.selected is used as the
    // original-quality flag, separate from the adapter's row selection.
    if (view.getId() == R.id.iv_hd_image) {
      MediaItem mediaItem =
          ((SectionEntity<MediaItem>) mediaAdapter.getItem(position)).t;
      // Blocks marking one more original when the cap is in force and already reached; unmarking
      // an already marked item is always allowed because of the !selected check.
      if (getQuota().isOriginalLimited()
          && !mediaItem.selected
          && mediaAdapter.getHdSelectedCount() >= getQuota().getMaxOriginalCount()) {
        TipDialog.create(BaseEduEditActivity.this)
            .setMessage(String.format("%s%s 最多只能选择%s张原图",
                getQuota().getLevelName(),
                getQuota().getPeriodLabel(), getQuota().getMaxOriginalCount()))
            .setType(4)
            .showFor(2500);
      } else {
        if (mediaItem.selected) {
          mediaItem.selected = false;
        } else {
          // The quota check counts the marked originals plus this one, for example 2 marked gives
          // 3. Accepting sets the flag and cancelling clears it.
          QuotaDialogs.showQuotaDialog(BaseEduEditActivity.this, findViewById(R.id.line),
              (getQuota().isDaily() ? "今天" : "本月") + "容量额度超限，不能选择更多",
              mediaAdapter.getImageCount(),
              mediaAdapter.getHdSelectedCount() + 1, mediaAdapter.getVideoCount(), 0, 0, 0,
              () -> markOriginal(mediaItem),
              () -> clearOriginalFlag(mediaItem));
        }
        // Refreshes the row at once, which shows the unmark path immediately.
        mediaAdapter.notifyItemChanged(position);
      }
    }
  }

  private static void markOriginal(MediaItem mediaItem) {
    mediaItem.selected = true;
  }

  private static void clearOriginalFlag(MediaItem mediaItem) {
    mediaItem.selected = false;
  }

  private void onMediaItemClick(final RecyclerView.Adapter adapter, final View view,
      final int position) {
    SectionEntity entity = mediaAdapter.getItem(position);
    // Section headers carry no MediaItem, so taps on them are ignored.
    if (!entity.isHeader) {
      //noinspection unchecked
      SectionEntity<MediaItem> section =
          entity;
      MediaItem mediaItem = section.t;

      final int videoSelCount = mediaAdapter.getVideoCount();
      // Each cap below is skipped when the tapped row is already selected, so deselecting is
      // always possible even at the limit.
      if (getQuota().isVideoLimited()
          && mediaItem.video
          && videoSelCount >= getQuota().getMaxVideoCount()
          && !mediaAdapter.isSelected(position)) {
        TipDialog.create(BaseEduEditActivity.this)
            .setMessage(String.format("%s%s 最多只能选择%s个视频",
                getQuota().getLevelName(),
                getQuota().getPeriodLabel(), getQuota().getMaxVideoCount()))
            .setType(4)
            .showFor(3500);
        return;
      }

      final int imgSelCount = mediaAdapter.getImageCount();
      if (getQuota().isImageLimited()
          && !mediaItem.video
          && imgSelCount >= getQuota().getMaxImageCount()
          && !mediaAdapter.isSelected(position)) {
        TipDialog.create(BaseEduEditActivity.this)
            .setMessage(String.format("%s%s 最多只能选择%s张图片",
                getQuota().getLevelName(),
                getQuota().getPeriodLabel(), getQuota().getMaxImageCount()))
            .setType(4)
            .showFor(3500);
        return;
      }

      // A fixed cap of 9 applies on top of the quota caps. With 9 selected, tapping a 10th shows
      // the tip, while tapping one of the 9 goes on to deselect it.
      if (mediaAdapter.getSelectedCount() >= 9
          && !mediaAdapter.isSelected(position)) {
        TipDialog.create(BaseEduEditActivity.this)
            .setMessage("抱歉每次选择最大只能选择9个")
            .setType(4)
            .showFor(3500);
        return;
      }

      if (mediaAdapter.isSelected(position)) {
        mediaAdapter.toggleSelection(position);
      } else {
        // Adds this item to the matching counter before asking, so a new image passes image count
        // + 1 and video count unchanged. Only the confirm branch toggles the row on; cancel leaves
        // it unselected.
        QuotaDialogs.showQuotaDialog(BaseEduEditActivity.this, findViewById(R.id.line),
            (getQuota().isDaily() ? "今天" : "本月") + "容量额度超限，不能选择更多",
            mediaAdapter.getImageCount() + ((!mediaItem.video) ? 1 : 0),
            mediaAdapter.getHdSelectedCount(),
            mediaAdapter.getVideoCount() + ((mediaItem.video ? 1 : 0)), 0, 0, 0,
            () -> removeMediaAt(position),
            BaseEduEditActivity::doNothing);
      }
    }
  }

  private void removeMediaAt(int position) {
    // Toggles the row's selection; here it is called for an unselected row, so it selects it.
    mediaAdapter.toggleSelection(position);
  }

  private static void doNothing() {

  }

  private void onMaterialItemClick(BaseQuickAdapter adapter, View view, int position) {
    SectionEntity entity = materialAdapter.getItem(position);
    // A null item or a header is ignored, and the drawer stays open.
    if (entity != null && !entity.isHeader) {
      MaterialBean materialBean = (MaterialBean) entity.t;
      drawerLayout.closeDrawer(GravityCompat.END);

      AlbumItem albumItem = null;
      int materialType = materialBean.getType();
      // Types 1 and 2 are files stored by name in the material directory, and type 5 is plain
      // text. Any other type builds nothing, and onFilesAdded is not called.
      if (materialType == 1
          || materialType == 2) {
        albumItem = new AlbumItem(new File(
            FileUtils.getMaterialDir() + File.separator + materialBean.getFileName()));
      } else if (materialType == 5) {
        albumItem = new AlbumItem(materialBean.getText());
      }

      if (albumItem != null) {
        List<AlbumItem> list = new ArrayList<>();
        list.add(albumItem);
        // Delivered as a one-item list through the same hook used for other added files.
        onFilesAdded(list);
      }
    }
  }

  private void showDatePicker(final View view) {
    Calendar calendar;
    // Seeds from today's date in DateUtils3.TIME_ZONE only when nothing has been picked yet; after
    // a pick, the picker reopens on that date.
    if (year == 0 || day == 0) {
      calendar = Calendar.getInstance(DateUtils3.TIME_ZONE);
      year = calendar.get(Calendar.YEAR);
      month = calendar.get(Calendar.MONTH);
      day = calendar.get(Calendar.DATE);
    }

    DatePickerDialog datePickerDialog = new DatePickerDialog(this.getContext(),
        (DatePickerDialog.OnDateSetListener) (picker, year, month, day) ->
            applyDate(picker, year, month, day),
        year,
        month,
        day);

    datePickerDialog.show();
  }

  private void applyDate(final DatePicker picker, final int year, final int month,
      final int day) {
    this.year = year;
    this.month = month;
    this.day = day;

    // Month is zero-based from the picker, so index 2 with day 5 is shown as "03.05" after the
    // four-digit year. Locale.CHINA fixes the digit style.
    timeText.setText(String.format(Locale.CHINA, "%04d.%02d.%02d", year, this.month + 1,
        this.day));
  }

  private void onSelectionConfirmed() {
    // The selection is read in the same call, before the drawer's closed callback, which clears
    // it, can run.
    drawerLayout.closeDrawer(GravityCompat.END);
    onSelectionChanged(mediaAdapter.getSelectedMedia());
  }

  /**
   * Empty hook; subclasses receive confirmed gallery picks here.
   */
  public void onSelectionChanged(final List<AlbumItem> newSections) {
  }

  protected void hideKeyboard() {
    if (editor != null) {
      editor.clearFocus();
    }
    // The window token is taken from scrollContainer, so this needs onCreate to have run.
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(scrollContainer.getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  public void closeDrawer() {
    drawerLayout.closeDrawer(GravityCompat.END);
  }

  protected void scheduleScrollToBottom() {
    // The 100 ms delay lets pending layout of newly added content settle before scrolling to the
    // new bottom.
    scrollContainer.postDelayed(this::scrollToBottom, 100);
  }

  protected void scheduleScrollToBottomAfter(long timeInMills) {
    scrollContainer.postDelayed(this::scrollToBottomLater, timeInMills);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * 获取焦点的输入框
   */
  protected EditText getFocusedEditor() {
    // Adopts the focused EditText only when no editor was set. Once set, it is kept even if focus
    // later moves to another field.
    if (editor == null && getCurrentFocus() instanceof EditText) {
      editor = (EditText) getCurrentFocus();
    }
    return editor;
  }

  public QuotaAndTask getQuota() {
    // Fetched on every call, so limits reflect the App's current quota object.
    return App.getInstance().getQuota();
  }

  /**
   * 随机生成不重复的int ID
   */
  public int generateUniqueId() {
    if (generatedIds == null) {
      generatedIds = new ArrayList<>();
    }

    // Draws from 0–999 and on a clash redraws with bound 1000 × i, giving 1000, then 2000, 3000
    // and so on. A first clash on 17 retries within 1000, and a second retries within 2000. Each
    // result is recorded, so later calls skip it.
    int i = 1;
    Random random = new Random();
    int id = random.nextInt(1000);
    while (generatedIds.contains(id)) {
      id = random.nextInt(1000 * i);
      i++;
    }
    generatedIds.add(id);

    return id;
  }

  protected String getTimeText() {
    return timeText.getText().toString().trim();
  }

  protected long getTimestamp() {
    // Parses whatever the label shows: the initial formatted time or a picked date in yyyy.MM.dd
    // form.
    return DateFormatter.parseTimestamp(getTimeText());
  }

  @Override
  public void setContentView(final View view) {
    // NestedScrollView takes a single direct child, so each screen can call one setContentView
    // variant only once.
    scrollContainer.addView(view, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
  }

  @Override
  public void setContentView(final int layoutResID) {
    View rootView = LayoutInflater.from(this)
        .inflate(layoutResID, scrollContainer, false);
    scrollContainer.addView(rootView, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
  }

  @Override
  public void setContentView(final View view, final ViewGroup.LayoutParams params) {
    scrollContainer.addView(view, params);
  }

  private void onSubmitClick(View view) {
    // With nothing picked, confirm just closes the drawer.
    if (mediaAdapter.getSelectedCount() <= 0) {
      drawerLayout.closeDrawer(GravityCompat.END);
      return;
    }

    if (!NetworkUtils.isConnected(view.getContext())) {
      TipDialog.create(this)
          .setMessage("请联网后再试")
          .setType(4)
          .showFor(2000);
      return;
    }

    int imgSelCount = 0;
    int videoSelCount = 0;
    int originalSelCount = 0;
    // Counters are independent, so an item counts toward image or video and also toward originals
    // when flagged.
    for (AlbumItem selected : mediaAdapter.getSelectedMedia()) {
      if (selected.isImage()) {
        imgSelCount++;
      }

      if (selected.isVideo()) {
        videoSelCount++;
      }

      if (selected.isOriginal()) {
        originalSelCount++;
      }
    }

    // On passing the upload quota, onSelectionConfirmed closes the drawer and hands the picks to
    // the subclass.
    QuotaDialogs.checkUploadQuota(BaseEduEditActivity.this, true,
        imgSelCount,
        videoSelCount,
        originalSelCount,
        0, 0, 0, 0, 0, 0, 0,
        BaseEduEditActivity.this::onSelectionConfirmed);
  }

  private void onDrawerAreaChanged(int position) {
    // Position 0 shows gallery media and 1 shows materials; other positions change nothing.
    if (!drawerOpen) {
      if (position == 0) {
        recyclerView.setAdapter(mediaAdapter);
      } else if (position == 1) {
        recyclerView.setAdapter(materialAdapter);
      }
    }
  }

  private void onFilterChanged(int position) {
    // Positions 0–3 re-bind the material list to type sets {1,2,5}, {1}, {2} and {5} before
    // showing it. Position 4 shows favorites without re-binding.
    if (position == 0) {
      selector.bindTypes(materialAdapter, recyclerView, 1, 2, 5);
      recyclerView.setAdapter(materialAdapter);
    } else if (position == 1) {
      selector.bindTypes(materialAdapter, recyclerView, 1);
      recyclerView.setAdapter(materialAdapter);
    } else if (position == 2) {
      selector.bindTypes(materialAdapter, recyclerView, 2);
      recyclerView.setAdapter(materialAdapter);
    } else if (position == 3) {
      selector.bindTypes(materialAdapter, recyclerView, 5);
      recyclerView.setAdapter(materialAdapter);
    } else if (position == 4) {
      recyclerView.setAdapter(favoriteAdapter);
    }
  }

  public void onFilesAdded(final List<AlbumItem> newSections) {
  }

  abstract void onMediaPicked(File saveFile, int length, String saveFilePath);

  public boolean isDrawerOpen() {
    // Queries the layout directly, unlike drawerOpen, which only updates after an open or close
    // finishes.
    return drawerLayout.isDrawerOpen(GravityCompat.END);
  }

  private void onPermissionResult(Permission permission) {
    // A denied permission ends the flow silently. When granted, the privacy dialog runs
    // showPermissionDialog on accept and does nothing on decline.
    if (permission.granted) {
      PrivacyDialog.showPrivacyDialog(this, this::showPermissionDialog,
          BaseEduEditActivity::returnUnit);
    }
  }

  private Unit showPermissionDialog() {
    // Each recording gets a fresh PCM path from FileUtils.
    String path = FileUtils.createPcmPath();
    SpeechRecognizerDialog dialog = SpeechRecognizerDialog.newInstance(this, path);

    if (dialog.getWindow() != null) {
      // A no-argument ColorDrawable is transparent, so only the dialog's own content is drawn.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    dialog.setResultCallback((file, length, saveFilePath) -> {
      // The recorded file, its length and saved path go straight to the subclass's onMediaPicked.
      onMediaPicked(file, length, saveFilePath);
    });
    dialog.show();

    return Unit.INSTANCE;
  }

  private void onFavoriteItemClick(BaseQuickAdapter adapter, View view, int position) {
    SectionEntity<Favorite> item = favoriteAdapter.getItem(position);
    if (!item.isHeader) {
      Favorite favorite = item.t;
      // The favorite's stored JSON is decoded into FavoriteContent to read its file name and
      // thumbnail.
      FavoriteContent content =
          GsonUtil.fromJsonClass(favorite.getContentJson(), FavoriteContent.class);

      String soundFileName = content.getFileName();
      String jpgFileName = content.getThumbnail();
      if (!TextUtils.isEmpty(soundFileName)) {

      } else {
        if (!TextUtils.isEmpty(jpgFileName)) {

        }
      }
    }
  }
}
