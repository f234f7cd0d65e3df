/*
 * Binds the views of a DiaryRichPreActivity to its fields and click handler with ButterKnife. The
 * constructor looks up each required view under a given root by id, casts it to the field's type
 * and stores it on the activity. For each clickable view it installs a DebouncingOnClickListener
 * that forwards to target.onViewClicked, and keeps a private reference to that view. unbind()
 * later clears the activity fields and detaches those listeners. Only one unbind per construction
 * is allowed: a second call throws.
 */
package com.melvoza.obvabex.module.diary.ui.version2.preview;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.diary.ui.version2.view.DiaryCoverPageView;
import com.melvoza.obvabex.widget.AutoPaddingTitleBar;
import com.melvoza.obvabex.widget.FontTextView;

public class DiaryRichPreActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views; set to null by unbind(), which is how a repeated
   * unbind is detected.
   */
  private DiaryRichPreActivity target;

  /**
   * Each private View field below holds a view that got a click listener, so unbind() can remove
   * it. Several of these views, such as the weather row and the comment button, have no field on
   * the activity, so this binding holds their only reference.
   */
  private View view2131365547;

  private View view2131365559;

  private View view2131365556;

  private View view2131365563;

  private View view2131365549;

  private View view2131365553;

  private View view2131365555;

  private View viewWelraRex;

  private View viewWelraRexCatalog;

  private View view2131363234;

  private View viewLike;

  private View viewBgMusic;

  private View viewWeatherAddress;

  private View viewOrderBy;

  private View viewWeather;

  private View viewWelraRexSettings;

  private View viewWelraRexShare;

  private View view2131362098;

  private View view2131362097;

  private View viewOrderEdit;

  private View view2131363222;

  /**
   * Every lookup uses the required-view helpers, which throw if the id is missing from source or
   * the view has the wrong type. The quoted description names the field or method so the error
   * says which binding failed, so a layout lacking any of these ids fails here rather than later.
   */
  public DiaryRichPreActivity_ViewBinding(DiaryRichPreActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable view: find it, cast it into the activity field,
    // remember it in a private field, then attach the listener.
    View view;
    // Views with no click handler are found and cast in one step and are not kept in this binding.
    target.mWbContent = Utils.findRequiredViewAsType(source, R.id.wb_content, "field 'mWbContent'", WebView.class);
    view = Utils.findRequiredView(source, R.id.web_display_back, "field 'webDisplayBack' and method 'onViewClicked'");
    target.webDisplayBack = Utils.castView(view, R.id.web_display_back, "field 'webDisplayBack'", ImageView.class);
    view2131365547 = view;
    // The debouncing listener drops a click that arrives before the previous click's reset has
    // run, so a quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor calls the same onViewClicked(v), so the activity must
        // branch on the clicked view's id to know which control was pressed.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_display_prev, "field 'webDisplayPrev' and method 'onViewClicked'");
    target.webDisplayPrev = Utils.castView(view, R.id.web_display_prev, "field 'webDisplayPrev'", ImageView.class);
    view2131365559 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_display_next, "field 'webDisplayNext' and method 'onViewClicked'");
    target.webDisplayNext = Utils.castView(view, R.id.web_display_next, "field 'webDisplayNext'", ImageView.class);
    view2131365556 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_display_tts_audio, "field 'webDisplayTtsAudio' and method 'onViewClicked'");
    target.webDisplayTtsAudio = Utils.castView(view, R.id.web_display_tts_audio, "field 'webDisplayTtsAudio'", ImageView.class);
    view2131365563 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_display_delete, "field 'webDisplayDelete' and method 'onViewClicked'");
    target.webDisplayDelete = Utils.castView(view, R.id.web_display_delete, "field 'webDisplayDelete'", ImageView.class);
    view2131365549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_display_edit, "field 'webDisplayEdit' and method 'onViewClicked'");
    target.webDisplayEdit = Utils.castView(view, R.id.web_display_edit, "field 'webDisplayEdit'", ImageView.class);
    view2131365553 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_display_more, "field 'webDisplayMore' and method 'onViewClicked'");
    target.webDisplayMore = Utils.castView(view, R.id.web_display_more, "field 'webDisplayMore'", ImageView.class);
    view2131365555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Field names need not match id names: the diary_book id fills webDisplayWelraRex, and the
    // description string uses the field name so errors point at the Java side.
    view = Utils.findRequiredView(source, R.id.web_display_diary_book, "field 'webDisplayWelraRex' and method 'onViewClicked'");
    target.webDisplayWelraRex = Utils.castView(view, R.id.web_display_diary_book, "field 'webDisplayWelraRex'", ImageView.class);
    viewWelraRex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_display_diary_book_catalog, "field 'webDisplayWelraRexCatalog' and method 'onViewClicked'");
    target.webDisplayWelraRexCatalog = Utils.castView(view, R.id.web_display_diary_book_catalog, "field 'webDisplayWelraRexCatalog'", ImageView.class);
    viewWelraRexCatalog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_display_share, "field 'webDisplayShare' and method 'onViewClicked'");
    target.webDisplayShare = Utils.castView(view, R.id.web_display_share, "field 'webDisplayShare'", ImageView.class);
    view2131363234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Like and background-music icons are both shown state on the activity and click targets, so
    // they follow the find, cast, remember, listen pattern.
    view = Utils.findRequiredView(source, R.id.iv_btn_like, "field 'mDiaryLike' and method 'onViewClicked'");
    target.mDiaryLike = Utils.castView(view, R.id.iv_btn_like, "field 'mDiaryLike'", ImageView.class);
    viewLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bg_music_pre, "field 'mDiaryBgMusicIcon' and method 'onViewClicked'");
    target.mDiaryBgMusicIcon = Utils.castView(view, R.id.bg_music_pre, "field 'mDiaryBgMusicIcon'", ImageView.class);
    viewBgMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Background image, mask and weather icon are display only, so they get no listener and no
    // private reference.
    target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.iv_background_image, "field 'mBackgroundImage'", ImageView.class);
    target.mBackgroundMask = Utils.findRequiredViewAsType(source, R.id.iv_background_mask, "field 'mBackgroundMask'", ImageView.class);
    target.mIvWeatherIcon = Utils.findRequiredViewAsType(source, R.id.diary_edit_weather, "field 'mIvWeatherIcon'", ImageView.class);
    // The city text is cast to FontTextView rather than a plain TextView; a layout that uses
    // another class for this id fails the cast here.
    view = Utils.findRequiredView(source, R.id.diary_edit_city, "field 'mTvWeatherAddress' and method 'onViewClicked'");
    target.mTvWeatherAddress = Utils.castView(view, R.id.diary_edit_city, "field 'mTvWeatherAddress'", FontTextView.class);
    viewWeatherAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These views are display or container views the activity drives directly, such as the catalog
    // list and the drawer, so they carry no listener.
    target.mTvWeatherTemperature = Utils.findRequiredViewAsType(source, R.id.diary_edit_temperature, "field 'mTvWeatherTemperature'", FontTextView.class);
    target.subscriptIcon = Utils.findRequiredViewAsType(source, R.id.subscriptIcon, "field 'subscriptIcon'", ImageView.class);
    target.cpvDiaryCoverPageView = Utils.findRequiredViewAsType(source, R.id.cpv_diary_cover_page_view, "field 'cpvDiaryCoverPageView'", DiaryCoverPageView.class);
    target.tvWebDisplayDiaryNumber = Utils.findRequiredViewAsType(source, R.id.tv_web_display_diary_number, "field 'tvWebDisplayDiaryNumber'", AppCompatTextView.class);
    target.rvWebDisplayDiaryCatalogList = Utils.findRequiredViewAsType(source, R.id.rv_web_display_diary_catalog_list, "field 'rvWebDisplayDiaryCatalogList'", RecyclerView.class);
    target.webDisplayDrawerLayout = Utils.findRequiredViewAsType(source, R.id.web_display_drawer_layout, "field 'webDisplayDrawerLayout'", DrawerLayout.class);
    target.llWelraRexArea = Utils.findRequiredViewAsType(source, R.id.ll_diary_book_area, "field 'llWelraRexArea'", LinearLayout.class);
    // The order-by label is both read and updated by the activity and clickable, unlike the
    // order-edit label further down, which is bound only for clicks.
    view = Utils.findRequiredView(source, R.id.tv_web_display_diary_order_by, "field 'tvWebDisplayDiaryOrderBy' and method 'onViewClicked'");
    target.tvWebDisplayDiaryOrderBy = Utils.castView(view, R.id.tv_web_display_diary_order_by, "field 'tvWebDisplayDiaryOrderBy'", AppCompatTextView.class);
    viewOrderBy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // ttsExtractLayout is kept as a plain View with no cast, so any view class in the layout is
    // accepted.
    target.ttsExtractLayout = Utils.findRequiredView(source, R.id.tts_extract_layout, "field 'ttsExtractLayout'");
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", AutoPaddingTitleBar.class);
    target.mBottomOptionBar = Utils.findRequiredViewAsType(source, R.id.bottom_option_bar, "field 'mBottomOptionBar'", LinearLayout.class);
    // From here on the views are bound for clicks only: the activity has no field for them, so
    // their private fields are the only handles unbind() can use.
    view = Utils.findRequiredView(source, R.id.ll_diary_weather, "method 'onViewClicked'");
    viewWeather = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_diary_book_settings, "method 'onViewClicked'");
    viewWelraRexSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_diary_book_share, "method 'onViewClicked'");
    viewWelraRexShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The read-selected and sample-selected buttons share the same handler as everything else and
    // differ only by id.
    view = Utils.findRequiredView(source, R.id.btn_read_selected, "method 'onViewClicked'");
    view2131362098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sample_selected, "method 'onViewClicked'");
    view2131362097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_web_display_diary_order_edit, "method 'onViewClicked'");
    viewOrderEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The comment button is the last binding; its listener is attached only after all earlier
    // lookups succeeded.
    view = Utils.findRequiredView(source, R.id.iv_btn_comment, "method 'onViewClicked'");
    view2131363222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Must run once after construction, typically when the activity tears down its views; it clears
   * fields first, then listeners.
   */
  @Override
  public void unbind() {
    DiaryRichPreActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes any later unbind() hit the check above even if it runs
    // again before this one finishes.
    this.target = null;

    // After this block the activity's view fields are null, so activity code that touches them
    // after unbind() gets a NullPointerException.
    target.mWbContent = null;
    target.webDisplayBack = null;
    target.webDisplayPrev = null;
    target.webDisplayNext = null;
    target.webDisplayTtsAudio = null;
    target.webDisplayDelete = null;
    target.webDisplayEdit = null;
    target.webDisplayMore = null;
    target.webDisplayWelraRex = null;
    target.webDisplayWelraRexCatalog = null;
    target.webDisplayShare = null;
    target.mDiaryLike = null;
    target.mDiaryBgMusicIcon = null;
    target.mBackgroundImage = null;
    target.mBackgroundMask = null;
    target.mIvWeatherIcon = null;
    target.mTvWeatherAddress = null;
    target.mTvWeatherTemperature = null;
    target.subscriptIcon = null;
    target.cpvDiaryCoverPageView = null;
    target.tvWebDisplayDiaryNumber = null;
    target.rvWebDisplayDiaryCatalogList = null;
    target.webDisplayDrawerLayout = null;
    target.llWelraRexArea = null;
    target.tvWebDisplayDiaryOrderBy = null;
    target.ttsExtractLayout = null;
    target.mTopBar = null;
    target.mBottomOptionBar = null;

    // Each anonymous listener captured target, so a view still holding one would keep the activity
    // reachable; removing the listener and dropping the view reference breaks that chain.
    view2131365547.setOnClickListener(null);
    view2131365547 = null;
    view2131365559.setOnClickListener(null);
    view2131365559 = null;
    view2131365556.setOnClickListener(null);
    view2131365556 = null;
    view2131365563.setOnClickListener(null);
    view2131365563 = null;
    view2131365549.setOnClickListener(null);
    view2131365549 = null;
    view2131365553.setOnClickListener(null);
    view2131365553 = null;
    view2131365555.setOnClickListener(null);
    view2131365555 = null;
    viewWelraRex.setOnClickListener(null);
    viewWelraRex = null;
    viewWelraRexCatalog.setOnClickListener(null);
    viewWelraRexCatalog = null;
    view2131363234.setOnClickListener(null);
    view2131363234 = null;
    viewLike.setOnClickListener(null);
    viewLike = null;
    viewBgMusic.setOnClickListener(null);
    viewBgMusic = null;
    viewWeatherAddress.setOnClickListener(null);
    viewWeatherAddress = null;
    viewOrderBy.setOnClickListener(null);
    viewOrderBy = null;
    // The click-only views are cleared the same way; their private fields are the only way to
    // reach them here.
    viewWeather.setOnClickListener(null);
    viewWeather = null;
    viewWelraRexSettings.setOnClickListener(null);
    viewWelraRexSettings = null;
    viewWelraRexShare.setOnClickListener(null);
    viewWelraRexShare = null;
    view2131362098.setOnClickListener(null);
    view2131362098 = null;
    view2131362097.setOnClickListener(null);
    view2131362097 = null;
    viewOrderEdit.setOnClickListener(null);
    viewOrderEdit = null;
    // The last listener removed is the comment button's, matching the order in which the
    // constructor attached them.
    view2131363222.setOnClickListener(null);
    view2131363222 = null;
  }
}
