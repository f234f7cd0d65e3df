/*
 * Shows one diary entry read-only inside a WebView. The page is an HTML template from assets; Java
 * sends it diary data by loading javascript: URLs, and the page calls back through a bridge object
 * named webDisplayObj. A DiaryEditPresenter created in onCreate holds the diary on screen, and
 * every change of entry goes through diaryPresenter.saveDiary. Entries can change through
 * previous/next, the catalog, text-to-speech auto paging or deletion. When the intent names an
 * existing diary book, the screen runs in book mode, which adds a cover page, a catalog drawer and
 * book-relative navigation. Background music, text-to-speech, likes and deletion share the fields
 * isMusicStopped, isBookMode, welraRex and selectedTtsText. EventBus events arrive between
 * onResume and onDestroy.
 */
package com.melvoza.obvabex.module.diary.ui.version2.preview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.almanac.AlmanacInfoBinder;

import reactive.RxUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.DiaryNode;
import com.melvoza.obvabex.database.model.Diary_Content;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Skins;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.Diary_Voice;
import com.melvoza.obvabex.database.model.TtsTextExtract;
import com.melvoza.obvabex.dialog.TtsNoExtractDialog;
import com.melvoza.obvabex.dialog.TtsSettingsDialog;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivity;
import com.melvoza.obvabex.module.diary.ui.music.entity.YjDiaryMusic;
import com.melvoza.obvabex.module.diary.ui.version2.view.DiaryCoverPageView;
import com.melvoza.obvabex.module.welrarex.activity.WelraRexCatalogEditActivity;
import com.melvoza.obvabex.module.welrarex.activity.WelraRexCreateOrModifyActivity;
import com.melvoza.obvabex.module.welrarex.adapter.WelraRexCatalogAdapter;
import com.melvoza.obvabex.module.welrarex.fragment.MoveDiaryToWelraRexDialogFragment;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.module.welrarex.model.Diary_WelraRex;
import com.melvoza.obvabex.module.myfavorite.glide.GlideRoundTransform;
import com.melvoza.obvabex.module.myfavorite.ui.dialog.GuidePage;
import com.melvoza.obvabex.module.other.WebViewActivity;
import com.melvoza.obvabex.module.photo.activity.PhotoPreviewActivity;
import com.melvoza.obvabex.module.traffic.ui.LocationPreviewActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.resource.TtsSettingsUtils;
import app.sql.ImageLoader;
import com.melvoza.obvabex.widget.AutoPaddingTitleBar;
import com.melvoza.obvabex.widget.CustomPopupWindow;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import config.ApiConfig;
import network.NetworkUtils;

import app.database.dao.WelraRexDao;
import app.database.dao.DiaryDao;
import dao.DiaryWelraRexDao;

import event.BackgroundEvent;
import event.ResourceListEvent;
import event.DataChangeEvent;

import font.FontDownloader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.api.DiaryMusicApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import app.prefs.PrefsHelper;

import app.music.MusicReporter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

import density.DensityUtils;

import app.share.ShareHelper;

import timber.log.Timber;

import fileio.FileHelper;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;

import app.util.CollectionUtils;
import util.DateTextUtils;
import app.util.GsonUtil;
import app.util.JsEscapeUtils;

import app.share.ui.ExportPdfShareDialog;
import org.joda.time.DateTime;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

/**
 * Implements the DiaryRichPreView callbacks on one screen. Control comes in three ways: button
 * clicks through onViewClicked, page callbacks through the inner bridge class, and EventBus
 * subscribers.
 */
public class DiaryRichPreActivity extends AppCompatActivity implements DiaryRichPreView {

    /**
     * Destroyed and set to null in onDestroy. That is why playBackgroundMusic, the TTS buttons and
     * the sampling branch check it for null before loading a javascript: URL.
     */
    @BindView(R.id.wb_content)//日记内容的webview.
    WebView mWbContent;
    /**
     * Rebuilt on every tap of the weather area by showAlmanacPopup, so only the latest instance is
     * kept and dismissed in onDestroy.
     */
    private CustomPopupWindow almanacPopup;

    @BindView(R.id.subscriptIcon)
    ImageView subscriptIcon;

    @BindView(R.id.diary_edit_weather)
    ImageView mIvWeatherIcon; //天气图标

    @BindView(R.id.diary_edit_city)
    FontTextView mTvWeatherAddress;//位置

    @BindView(R.id.diary_edit_temperature)
    FontTextView mTvWeatherTemperature; //温度

    @BindView(R.id.cpv_diary_cover_page_view)
    DiaryCoverPageView cpvDiaryCoverPageView;

    @BindView(R.id.tv_web_display_diary_order_by)
    AppCompatTextView tvWebDisplayDiaryOrderBy;


    @BindView(R.id.web_display_back)
    ImageView webDisplayBack;
    @BindView(R.id.web_display_tts_audio)
    ImageView webDisplayTtsAudio;
    @BindView(R.id.web_display_delete)
    ImageView webDisplayDelete;
    @BindView(R.id.web_display_edit)
    ImageView webDisplayEdit;
    @BindView(R.id.web_display_more)
    ImageView webDisplayMore;


    /**
     * Created in onCreate after the WebView is set up. Almost every method reads the current diary
     * through getDiary(), so callbacks assume this is non-null.
     */
    public DiaryRichPrePresenter<DiaryRichPreView> diaryPresenter;

    //当前日记在列表中的位置.
    private int diaryPosition = 0;
    @BindView(R.id.web_display_share)
    ImageView webDisplayShare;
    @BindView(R.id.web_display_diary_book)
    ImageView webDisplayWelraRex;
    @BindView(R.id.web_display_diary_book_catalog)
    ImageView webDisplayWelraRexCatalog;
    @BindView(R.id.web_display_prev)
    ImageView webDisplayPrev;
    @BindView(R.id.web_display_next)
    ImageView webDisplayNext;
    @BindView(R.id.ll_diary_book_area)
    LinearLayout llWelraRexArea;

    @BindView(R.id.tv_web_display_diary_number)
    AppCompatTextView tvWebDisplayDiaryNumber;

    @BindView(R.id.rv_web_display_diary_catalog_list)
    RecyclerView rvWebDisplayDiaryCatalogList;

    @BindView(R.id.web_display_drawer_layout)
    DrawerLayout webDisplayDrawerLayout;

    @BindView(R.id.bottom_option_bar)
    LinearLayout mBottomOptionBar;

    @BindView(R.id.iv_background_mask)
    ImageView mBackgroundMask;

    @BindView(R.id.iv_btn_like)
    ImageView mDiaryLike;

    @BindView(R.id.topBar)
    AutoPaddingTitleBar mTopBar;

    @BindView(R.id.bg_music_pre)
    ImageView mDiaryBgMusicIcon;//背景音乐图标

    @BindView(R.id.imageView)
    ImageView mBackgroundImage;

    /**
     * Created lazily with musicPopup on the first showMusicPopup call. It only dismisses that
     * popup, and its pending messages are cleared in onDestroy.
     */
    private Handler popupDismissHandler;

    // 朗读取样操作栏
    @BindView(R.id.tts_extract_layout)
    View ttsExtractLayout;

    /**
     * Updated from the page through textCountChange and passed to the almanac popup binder. It
     * stays 0 until the page reports a count.
     */
    private int charCount = 0;
    /**
     * True until playBackgroundMusic runs, and reset to true every time the template page finishes
     * loading. onPause, onResume and the music icon click pause or restart the page's music only
     * when this is false.
     */
    private boolean isMusicStopped = true; //背景音乐是否停止
    private boolean isMusicPlaying;

    /**
     * True only when the book id in the intent resolves to a book whose id is above 0. A
     * DataChangeEvent of type 3 clears it, which also turns off book-relative navigation.
     */
    private boolean isBookMode = false;
    private WelraRex welraRex;
    /**
     * Decides whether the cover page view is visible and clickable. Only launch() passes it; other
     * entry paths leave it false.
     */
    private boolean isFirstDiary = false;// 是否是第一篇日记
    /**
     * One-shot flag. It is set when TTS asks for the next page and consumed when that page
     * finishes loading, which starts reading again. It is cleared when there is no further entry.
     */
    private boolean hasAutoNextPage = false;

    /**
     * Opens the screen for a diary inside a book. Position, isShorthand and hasAutoNextPage are
     * not put in the bundle, so onCreate reads them as 0 and false.
     */
    public static void launch(Context context, int diaryId, int welraRexId, boolean isFirstDiary) {
        Intent intent = new Intent(context, DiaryRichPreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("diaryId", diaryId);// 保存当前日记的ID,查询相关的信息等.
        bundle.putInt("diary_book_id", welraRexId);
        bundle.putBoolean("is_first_diary", isFirstDiary);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // An open catalog drawer takes the back press first, so the screen closes only on a second
        // press.
        if (webDisplayDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            webDisplayDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        super.onBackPressed();
    }

    /**
     * The order matters. The views must be bound before any field is used. The book and the diary
     * are loaded before the presenter is built. initDiaryWebView must run before the presenter is
     * created because the presenter receives mWbContent. setupCoverPage and loadCatalog read
     * welraRex and isBookMode, so they run after both are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_rich_pre);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras there is no diary id, so the screen closes before any view is configured.
        if (extras == null) {
            finish();
            return;
        }
        // The drawer starts locked closed so a swipe cannot open it. The listener unlocks it while
        // open so it can be swiped shut, and locks it again once closed.
        webDisplayDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        webDisplayDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                webDisplayDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                webDisplayDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        });

        // These three extras come only from createIntent. A launch() intent leaves them at their
        // defaults.
        hasAutoNextPage = extras.getBoolean("hasAutoNextPage", false);
        diaryPosition = extras.getInt("position");
        isShorthand = extras.getBoolean("isShorthand");
        int diaryId = extras.getInt("diaryId");// 获取当前展示的日记id.

        // A missing book id reads as 0. If the lookup finds nothing, welraRex is null and
        // isBookMode ends up false.
        welraRex = new WelraRexDao().getBookById(getIntent().getIntExtra("diary_book_id", 0));
        isFirstDiary = getIntent().getBooleanExtra("is_first_diary", false);
        isBookMode = welraRex != null && welraRex.getId() > 0;

        DiaryDao diaryDao = new DiaryDao();

        // An id that matches no stored diary also closes the screen, before the WebView or the
        // presenter exist.
        Diary diary = diaryDao.getById(diaryId);
        if (diary == null) {
            finish();
            return;
        }
        updateMoreIcon();

        initDiaryWebView();
        diaryPresenter = new DiaryEditPresenter<>(this, diary, mWbContent);
        diaryPresenter.attachView(this);

        setupCoverPage();

        loadCatalog();

        // The tip is shown, and the flag is stored as false, only when hideShareTip runs 3 seconds
        // later. If that never runs, the tip appears again on the next visit.
        if (PrefsHelper.getBooleanOr("show_share_diary_tip", true)) {
            findViewById(R.id.tv_show_diary_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_show_diary_tip).postDelayed(this::hideShareTip, 3000L);
        }
    }

    private void hideShareTip() {
        PrefsHelper.putBoolean("show_share_diary_tip", false);
        findViewById(R.id.tv_show_diary_tip).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Teardown order matters. Unregister from EventBus so no events reach a screen being
        // destroyed. Dismiss both popups and drop the handler's delayed dismiss message. Detach
        // the presenter. Then remove the WebView from its parent before destroying it, and null
        // the field so the null checks elsewhere skip it.
        EventBus.getDefault().unregister(this);

        if (almanacPopup != null) {
            almanacPopup.dismiss();
        }
        if (popupDismissHandler != null) {
            popupDismissHandler.removeCallbacksAndMessages(null);
        }
        if (musicPopup != null && musicPopup.isShowing()) {
            musicPopup.dismiss();
        }
        if (diaryPresenter != null) {
            diaryPresenter.detachView();
        }
        ViewGroup parent = (ViewGroup) mWbContent.getParent();
        parent.removeView(mWbContent);
        mWbContent.destroyDrawingCache();
        mWbContent.destroy();
        mWbContent = null;

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelraRexEventThread(DataChangeEvent dataChangeEvent) {
        switch (dataChangeEvent.getType()) {
            case 2:
                if (welraRex == null) {
                    break;
                }
                welraRex = new WelraRexDao().getBookById(welraRex.getId());
                setupCoverPage();
                break;
            //重新查询日记本的日记列表
            case 4:
                RxUtils.fromCallable(this::queryCatalogAll)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showCatalogAll, Actions.empty());
                break;
            // After isBookMode is cleared, loadCatalog returns at once, so this case only empties
            // the existing catalog and hides the cover page.
            case 3:
                isBookMode = false;
                isFirstDiary = false;
                welraRex = null;
                if (catalogAdapter != null) {
                    catalogAdapter.setNewData(null);
                }
                setupCoverPage();
                loadCatalog();
                break;
            default:
                break;
        }
    }

    @Override
    public void showDiaryInfo(final Diary diary) {
        mWbContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // Two storage formats are handled. Stored HTML is sent to the page as it is.
                // Otherwise the separate text, image, voice and video lists are merged by
                // buildDiaryNodes, turned into JSON and sent with the resource base URL so the
                // page can resolve media names.
                String webHtml = diary.getWebHtmlContent();
                if (TextUtils.isEmpty(webHtml)) {
                    List<DiaryNode> nodes = buildDiaryNodes(diary);

                    String gson = new Gson().toJson(nodes, new TypeToken<List<DiaryNode>>() {
                    }.getType());

                    // Both values are escaped because they are placed inside single-quoted
                    // JavaScript string literals in the URL.
                    mWbContent.loadUrl(String.format("javascript:oldDiaryDataToDisplay('%s','%s')",
                            JsEscapeUtils.escape(gson), JsEscapeUtils.escape(String.valueOf(ApiConfig.resourceUrl))));

                } else {
                    String content = JsEscapeUtils.escape(webHtml);
                    mWbContent.loadUrl(String.format("javascript:addDiaryHTMLToDisplay('%s')", content));
                }

                // Music state is reset for the new entry before the source is examined. A diary
                // without usable music therefore leaves the icon hidden and isMusicStopped true.
                mDiaryLike.setSelected(diaryPresenter.getDiary().isFavorite());
                mDiaryBgMusicIcon.setVisibility(View.GONE);
                isMusicStopped = true;
                mDiaryBgMusicIcon.setSelected(false);
                // Music source precedence: bgMusic first, then userMusic, then onlineMusic. The
                // first non-empty value wins and is expected to be JSON for a YjDiaryMusic.
                String json = diaryPresenter.getDiary().getBgMusic();
                if (TextUtils.isEmpty(json)) {
                    json = diaryPresenter.getDiary().getUserMusic();
                }
                if (TextUtils.isEmpty(json)) {
                    json = diaryPresenter.getDiary().getOnlineMusic();
                }
                //在加载背景音乐的时候,先预先重置原来播放的音乐.
                mWbContent.loadUrl("javascript:stopPlayMusic()");
                // Without a network connection the music is skipped and the icon stays hidden,
                // even when the diary has music.
                if (!TextUtils.isEmpty(json) && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    mDiaryBgMusicIcon.setVisibility(View.VISIBLE);
                    //拿到背景音乐名,拿背景音乐名要去拼接前缀
                    Gson gson = new Gson();
                    try {
                        currentMusic = gson.fromJson(json, YjDiaryMusic.class);
                        if (currentMusic != null) {
                            // sourceFlag 0 plays musicUrl followed by the song name directly.
                            // Flags 1, 2 and 3 go through DiaryMusicApi, with playBackgroundMusic
                            // as the success callback and showMusicMissing as the failure
                            // callback. Any other flag starts nothing, leaving a visible but
                            // unselected icon.
                            switch (currentMusic.getSourceFlag()) {
                                case 0:
                                    playBackgroundMusic(ApiConfig.musicUrl + currentMusic.getSongName());
                                    break;
                                case 1:
                                    DiaryMusicApi.downloadSongById("" + currentMusic.getSongId(),
                                            DiaryRichPreActivity.this::playBackgroundMusic,
                                            DiaryRichPreActivity.this::showMusicMissing);
                                    break;
                                case 2:
                                    DiaryMusicApi.downloadMusicFile(currentMusic,
                                            DiaryRichPreActivity.this::playBackgroundMusic,
                                            DiaryRichPreActivity.this::showMusicMissing);
                                    break;
                                case 3:
                                    DiaryMusicApi.downloadDiaryMusic(currentMusic,
                                            DiaryRichPreActivity.this::playBackgroundMusic,
                                            DiaryRichPreActivity.this::showMusicMissing);
                                    break;
                            }
                        }

                    } catch (Exception e) {
                        //解析json失败时执行这里.
                        if (json.contains("{") || json.contains("}")) {
                            showMusicMissing();
                        } else {
                            String musicUrl = ApiConfig.musicUrl + diaryPresenter.getDiary().getBgMusic();
                            playBackgroundMusic(musicUrl);
                        }
                    }
                }

                //设置日记内容字体颜色
                mWbContent.loadUrl("javascript:setBgFontColor('" + JsEscapeUtils.escape(String.valueOf(diaryPresenter.getDiary().getFontColor())) + "')");
                //设置日记时间和座右铭字体样式和颜色
                mWbContent.loadUrl("javascript:setDateAndMottoFontColor('" + JsEscapeUtils.escape(String.valueOf(diaryPresenter.getDiary().getTitleFont())) + "','" + JsEscapeUtils.escape(String.valueOf(diaryPresenter.getDiary().getTitleColor())) + "')");

                // isShowDate 0 passes the insert time in milliseconds. Any other value calls
                // setDiaryDate with no argument; the bridge method getDiaryTextDate also returns
                // an empty string when the value is 1.
                if (diaryPresenter.getDiary().isShowDate() == 0) {
                    //设置日记显示的时间
                    mWbContent.loadUrl("javascript:setDiaryDate(" + diaryPresenter.getDiary().getInsertTime() + ")");
                } else {
                    mWbContent.loadUrl("javascript:setDiaryDate()");
                }

                //加入座右铭
                if (diaryPresenter.getDiary().getMotto() != null && diaryPresenter.getDiary().getMotto().length() > 0) {
                    String motto = JsEscapeUtils.escape(diaryPresenter.getDiary().getMotto());
                    mWbContent.loadUrl(String.format("javascript:setDiaryMotto('%s')", motto));
                } else {
                    mWbContent.loadUrl("javascript:setDiaryMotto()");
                }

                mWbContent.loadUrl("javascript:hideImgLocation()");

                TtsSettingsUtils.TtsSettings ttsSettings = TtsSettingsUtils.loadSettings();
                String ttsParams = GsonUtil.toJson2(ttsSettings);
                // The saved TTS settings are turned into JSON and evaluated in the page as an
                // object literal. onStringEventThread repeats this when the settings dialog
                // reports success.
                mWbContent.loadUrl(String.format("javascript:ttsAudioUtils.initTts(eval('(%s)'));", ttsParams));

                // Clearing the flag first makes the automatic start happen once per page. The 1500
                // ms delay lets the page settle before the TTS button click restarts reading.
                if (hasAutoNextPage) {
                    hasAutoNextPage = false;
                    webDisplayTtsAudio.postDelayed(DiaryRichPreActivity.this::clickTtsButton, 1500L);
                }
            }

            /**
             * 拦截本地媒体文件请求
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A request is served here only when the URL has a non-empty authority and
                // FileUtils classifies it as an image, audio or video file. The stream comes from
                // FileUtils.openInputStream and is returned with an empty MIME type. A null
                // stream, or any other URL, goes back to the WebView's normal loading.
                Uri uri = Uri.parse(url);
                if (!TextUtils.isEmpty(uri.getAuthority()) && url.contains(uri.getAuthority())) {
                    if (FileUtils.isImage(url) || FileUtils.isAudio(url) || FileUtils.isVideo(url)) {
                        InputStream stream = FileUtils.openInputStream(url);
                        if (stream != null) {
                            return new WebResourceResponse("", "utf-8", stream);
                        } else {
                            return super.shouldInterceptRequest(view, url);
                        }
                    } else {
                        return super.shouldInterceptRequest(view, url);
                    }
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to one fixed host, its subdomains or a 192.168. address load inside this
                // WebView. Every other link becomes an ACTION_VIEW intent for an external app, and
                // any failure to start it, such as no app being able to handle it, is ignored.
                String host = Uri.parse(url).getHost();
                if (host != null && (host.equals("noteapp.example") || host.endsWith(".noteapp.example") || host.startsWith("192.168."))) {
                    view.loadUrl(url);
                    return false;
                } else {//用外部浏览器打开
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Throwable e) {
                    }
                }

                return true;
            }
        });
    }

    /**
     * Builds the intent without starting it. It carries no book id, so the screen opens outside
     * book mode, with shorthand navigation and auto paging off.
     */
    public static Intent createIntent(Context context, int diaryId, int position) {
        return createIntent(context, diaryId, position, false, false);
    }

    /**
     * hasAutoNextPage true makes the new screen start TTS by itself about 1.5 seconds after the
     * page loads. isShorthand switches the non-book navigation to the shorthand queries.
     */
    public static Intent createIntent(Context context, int diaryId, int position, boolean isShorthand, boolean hasAutoNextPage) {
        Intent intent = new Intent(context, DiaryRichPreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("diaryId", diaryId);// 保存当前日记的ID,查询相关的信息等.
        bundle.putInt("position", position);
        bundle.putBoolean("isShorthand", isShorthand);
        bundle.putBoolean("hasAutoNextPage", hasAutoNextPage);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same as createIntent, but previous/next moves through shorthand entries by diary id instead
     * of by insert time.
     */
    public static Intent createShorthandIntent(Context context, int diaryId, int position) {
        return createIntent(context, diaryId, position, true, false);
    }

    class WebDisplayJsBridge {

        private Context context;

        public WebDisplayJsBridge(Context context) {
            this.context = context;
        }


        /**
         * 获取日记文字的当前日期
         *
         * @return 日记时间
         */
        @JavascriptInterface
        public String getDiaryTextDate() {
            // An isShowDate of 1 returns an empty string. An insert time of 0 falls back to the
            // current time. For example, Wednesday 3 March gives chineseNumeral(3) + "月" +
            // chineseNumeral(3) + "日", three spaces, then translateWeekday("3"); the weekday value
            // runs from 1 for Monday to 7 for Sunday.
            if (diaryPresenter.getDiary().isShowDate() == 1) {
                return "";
            }
            long insertTime = diaryPresenter.getDiary().getInsertTime();
            LocalDateTime dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(insertTime == 0L ? System.currentTimeMillis() : insertTime), ZoneId.systemDefault());
            int monthValue = dateTime.getMonthValue();
            int dayOfMonth = dateTime.getDayOfMonth();
            String translateWeekday = DateTextUtils.translateWeekday("" + dateTime.getDayOfWeek().getValue());
            String chineseDay = DateTextUtils.chineseNumeral(dayOfMonth);

            return DateTextUtils.chineseNumeral(monthValue) + "月" + chineseDay + "日   " + translateWeekday;
        }




        /**
         * webView触发点击链接操作
         *
         * @param location    链接
         */
        @JavascriptInterface
        public void imgClick(String location, String attrWidth, String attrHeight) {
            // Image taps forward the image location and its width and height attributes to the
            // presenter's shareDiary unchanged. videoClick below uses the same call.
            diaryPresenter.shareDiary(location, attrWidth, attrHeight);
        }
        /**
         * webView触发点击视频链接操作
         *
         * @param location    链接
         */
        @JavascriptInterface
        public void videoClick(String location, String attrWidth, String attrHeight) {
            diaryPresenter.shareDiary(location, attrWidth, attrHeight);
        }


        @JavascriptInterface
        public void backgroundMusicPlayComplete(int current, int sum, int type) {
            // Only sourceFlag 3 is reported. Any exception is swallowed, including the one thrown
            // when currentMusic is still null because no music was parsed.
            try {
                if (currentMusic.getSourceFlag() == 3) {
                    MusicReporter.reportPlaybackDetail(currentMusic.getSongId(),
                            currentMusic.getCategoryId(),
                            false,
                            current,
                            sum,
                            type);
                }
            } catch (Exception ignored) {
            }
        }

        @JavascriptInterface
        public void ttsMessage(String message) {
            ToastUtils.showWithGravity(this.context, message, Toast.LENGTH_LONG, Gravity.CENTER);
        }

        @JavascriptInterface
        public void ttsSettings() {
            // Opens the settings dialog. When that dialog posts the success string,
            // onStringEventThread re-initialises TTS in the page.
            TtsSettingsDialog.newInstance()
                    .showDialog(getSupportFragmentManager());
        }

        @JavascriptInterface
        public void onSelectionChange(String value) {
            // A non-empty value is the JSON of the current text selection. It is stored in
            // selectedTtsText for the read and sample buttons, and the extract bar is shown or
            // hidden on the UI thread.
            if (!TextUtils.isEmpty(value)) {
                selectedTtsText = GsonUtil.fromJsonClass(value, TtsTextExtract.class);
                runOnUiThread(this::showTtsExtractLayout);
            } else {
                selectedTtsText = null;
                runOnUiThread(this::hideTtsExtractLayout);
            }
        }

        private void showTtsExtractLayout() {
            // In book mode the catalog drawer is locked closed while a selection bar is showing.
            // Hiding the bar unlocks it, and the drawer listener locks it again after the next
            // open and close.
            if (isBookMode) {
                webDisplayDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            ViewFadeUtils.show(ttsExtractLayout);
        }

        private void hideTtsExtractLayout() {
            if (isBookMode) {
                webDisplayDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            ViewFadeUtils.hide(ttsExtractLayout);
        }

        @JavascriptInterface
        public void ttsAutoNextPage() {
            // Posts a plain string event rather than navigating here. onStringEventThread then
            // runs on the main thread to load the following entry.
            EventBus.getDefault().post("tts_auto_play_next_page");
        }

        @JavascriptInterface
        public void resetMusicIcon(String isPlaying) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page reports "true" or another string. The icon variant depends on the
                    // skin: skin id 0 uses the dark icons, any other id uses the white _w icons.
                    if ("true".equals(isPlaying)) {
                        isMusicPlaying = true;
                        ImageLoader.loadResource(getApplication(),
                                diaryPresenter.getDiary().getBgSkinId() == 0 ?
                                        R.drawable.bg_music_pre_play :
                                        R.drawable.bg_music_pre_play_w,
                                mDiaryBgMusicIcon);
                    } else {
                        isMusicPlaying = false;
                        mDiaryBgMusicIcon.setImageResource(diaryPresenter.getDiary().getBgSkinId() == 0 ?
                                R.drawable.bg_music_pre :
                                R.drawable.bg_music_pre_w);
                    }
                }
            });
        }

        @JavascriptInterface
        public void imgLoactionClick(String path) {
            // Finds the first attached image whose path equals the one the page reported. It opens
            // the location preview with that image's address and its latitude and longitude as
            // strings. No match does nothing.
            List<Diary_Image> imageList = diaryPresenter.getDiary().getListImage();
            if (CollectionUtils.isNotEmpty(imageList)) {
                for (Diary_Image image : imageList) {
                    if (path.equals(image.getImagePath())) {
                        LocationPreviewActivity.launch(DiaryRichPreActivity.this, image.getAddress(), "" + image.getLatitude(), "" + image.getLongitude(),
                                image.getImagePath());
                        break;
                    }
                }
            }
        }

        @JavascriptInterface
        public void imageUpdateTest(String imageList) {
            diaryPresenter.loadDiary(imageList);
        }

        @JavascriptInterface
        public void textCountChange(int count) {
            // Kept only for the almanac popup, which receives it when the weather area is tapped.
            charCount = count;
        }

        @JavascriptInterface
        public void updateDisplayFinished(String updateInfoJson) {
            diaryPresenter.loadWelraRex(updateInfoJson);
        }

        @JavascriptInterface
        public void displayNext() {
            // Clicks the on-screen next button so that the page-driven path runs exactly the same
            // logic as a tap, including hiding the cover page first.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webDisplayNext.performClick();
                }
            });
        }

        @JavascriptInterface
        public void displayPrev() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webDisplayPrev.performClick();
                }
            });
        }

    }

    private boolean isMoreMenuOpen = false;

    /**
     * Switches between the close and more icons according to isMoreMenuOpen; onCreate calls it
     * once for the closed state.
     */
    private void updateMoreIcon() {
        webDisplayMore.setImageResource(isMoreMenuOpen ? R.drawable.ic_menu_close_down : R.drawable.ic_note_more);
    }

    /**
     * The cover page is shown and clickable only for the first diary of a book. Its callbacks
     * toggle or hide the book actions area. In book mode the cover image is a custom cover from
     * the resource directory or a system cover from the cover directory. A missing file is
     * downloaded first, with Glide as a second attempt on download error. Every route then counts
     * the book's words on the io scheduler and sets the cover with "共N字", or with no text when the
     * count is 0.
     */
    private void setupCoverPage() {
        cpvDiaryCoverPageView.setClickable(isFirstDiary);
        cpvDiaryCoverPageView.setVisibility(isFirstDiary ? View.VISIBLE : View.INVISIBLE);
        cpvDiaryCoverPageView.setOnDiaryCoverPageCallBack(new DiaryCoverPageView.PageCallback() {
            @Override
            public void onCoverPageTap() {

            }

            @Override
            public void onBookAreaToggle() {
                // isShown also takes ancestor visibility into account, so a hidden parent makes
                // this toggle show the area.
                llWelraRexArea.setVisibility(!llWelraRexArea.isShown() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBookAreaHide() {
                llWelraRexArea.setVisibility(View.GONE);
            }
        });

        if (isBookMode) {
            // 判断第一篇日记蒙版是否显示过，如果显示过，就不再显示
            boolean welraRexCoverPageGuide = PrefsHelper.getBooleanOrLegacy(DiaryRichPreActivity.this, "first_diary_cover_page_page_guide", false);
            if (!welraRexCoverPageGuide) {
                GuidePage.newInstance(5).show(getSupportFragmentManager(), "ShowPageGuide");
            }

            if (!TextUtils.isEmpty(welraRex.getCustomCover())) {

                // The custom cover name is resolved against the resource directory. A readable
                // file there skips any download.
                String filePath = FileUtils.getResourceDir();

                String pathname = filePath + File.separator + welraRex.getCustomCover();
                if (FileUtils.isFileReadable(pathname)) {
                    RxUtils.fromCallable(this::loadCoverCountPrevious)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(count -> showCoverPagePrevious(pathname, count),
                                    Actions.empty());

                } else {
                    //本地没有封面文件时下载.
                    String path = ApiConfig.customCoverUrl + File.separator + welraRex.getServerCustomCover();
                    // Downloads from customCoverUrl followed by the server-side name, saving the
                    // file under the local name so the next visit takes the local branch.
                    FontDownloader.downloadFile(path, FileUtils.getResourceDir(),
                            welraRex.getCustomCover(), new FontDownloader.EmptyDownloadCallback() {

                                @Override
                                public void onDownloaded(File file) {
                                    RxUtils.fromCallable(this::loadWordCount)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(count -> showCover(file, count),
                                                    Actions.empty());
                                }

                                @Override
                                public void onError(String error) {
                                    super.onError(error);
                                    // If the downloader fails, Glide fetches the same URL as a
                                    // file. The cover is set from Glide's cached file, which is
                                    // not copied into the resource directory.
                                    GlideKt.withContext(App.getInstance())
                                            .asFile()
                                            .load(path)
                                            .into(new SimpleTarget<File>() {
                                                @Override
                                                public void onResourceReady(File resource, Transition<? super File> transition) {
                                                    RxUtils.fromCallable(this::loadWordCount)
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(count -> showCover(resource, count),
                                                                    Actions.empty());
                                                }

                                                private Integer loadWordCount() throws Exception {
                                                    return new DiaryDao().getWordCount(welraRex.getId());
                                                }

                                                private void showCover(File resource, Integer count) {
                                                    wordCount = count;
                                                    String words = count > 0 ? String.format("共%s字", count) : "";
                                                    cpvDiaryCoverPageView.setCover(resource.getAbsolutePath(),
                                                            welraRex.getName(), words);
                                                }
                                            });
                                }

                                private Integer loadWordCount() throws Exception {
                                    return new DiaryDao().getWordCount(welraRex.getId());
                                }

                                private void showCover(File file, Integer count) {
                                    wordCount = count;
                                    String words = count > 0 ? String.format("共%s字", count) : "";
                                    cpvDiaryCoverPageView.setCover(file.getAbsolutePath(),
                                            welraRex.getName(), words);
                                }
                            });
                }
            } else {
                String filePath = FileUtils.getCoverDir();
                String pathname = filePath + File.separator + welraRex.getSystemCover();
                // An empty system cover name also takes this branch. pathname is then just the
                // cover directory followed by a separator, and no download is attempted.
                if (FileUtils.isFileReadable(pathname) || TextUtils.isEmpty(welraRex.getSystemCover())) {
                    RxUtils.fromCallable(this::loadCoverCountNext)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(count -> showCoverPageNext(pathname, count),
                                    Actions.empty());

                } else {
                    // Same download-then-Glide fallback as the custom cover, but against
                    // systemCoverUrl, saving into the cover directory.
                    String path = ApiConfig.systemCoverUrl + File.separator + welraRex.getSystemCover();
                    FontDownloader.downloadFile(path, FileUtils.getCoverDir(), welraRex.getSystemCover(),
                            new FontDownloader.EmptyDownloadCallback() {
                                @Override
                                public void onDownloaded(File file) {
                                    RxUtils.fromCallable(this::loadWordCount)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(count -> showCover(file, count),
                                                    Actions.empty());
                                }

                                @Override
                                public void onError(String error) {
                                    super.onError(error);
                                    GlideKt.withContext(App.getInstance())
                                            .asFile()
                                            .load(path)
                                            .into(new SimpleTarget<File>() {
                                                @Override
                                                public void onResourceReady(File resource, Transition<? super File> transition) {
                                                    RxUtils.fromCallable(this::loadWordCount)
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(count -> showCover(resource, count),
                                                                    Actions.empty());
                                                }

                                                private Integer loadWordCount() throws Exception {
                                                    return new DiaryDao().getWordCount(welraRex.getId());
                                                }

                                                private void showCover(File resource, Integer count) {
                                                    wordCount = count;
                                                    String words = count > 0 ? String.format("共%s字", count) : "";
                                                    cpvDiaryCoverPageView.setCover(resource.getAbsolutePath(),
                                                            welraRex.getName(), words);
                                                }
                                            });
                                }

                                private Integer loadWordCount() throws Exception {
                                    return new DiaryDao().getWordCount(welraRex.getId());
                                }

                                private void showCover(File file, Integer count) {
                                    wordCount = count;
                                    String words = count > 0 ? String.format("共%s字", count) : "";
                                    cpvDiaryCoverPageView.setCover(file.getAbsolutePath(),
                                            welraRex.getName(), words);
                                }
                            });
                }
            }
        }
    }

    private int wordCount;

    /**
     * Runs on the io scheduler. It returns the stored word count for the current book and is used
     * when the custom cover is already on disk.
     */
    private Integer loadCoverCountPrevious() throws Exception {
        return new DiaryDao().getWordCount(welraRex.getId());
    }

    /**
     * A count of 0 or less yields empty text, so an empty book shows only its name; 1200 yields
     * "共1200字".
     */
    private void showCoverPagePrevious(String pathname, Integer count) {
        String words = count > 0 ? String.format("共%s字", count) : "";
        cpvDiaryCoverPageView.setCover(pathname,
                welraRex.getName(), words);
    }

    /**
     * Same query as loadCoverCountPrevious, used for the local system cover branch.
     */
    private Integer loadCoverCountNext() throws Exception {
        return new DiaryDao().getWordCount(welraRex.getId());
    }

    private void showCoverPageNext(String pathname, Integer count) {
        String words = count > 0 ? String.format("共%s字", count) : "";
        cpvDiaryCoverPageView.setCover(pathname,
                welraRex.getName(), words);
    }

    /**
     * Created only by loadCatalog in book mode and replaced on each call. It stays null outside
     * book mode.
     */
    private WelraRexCatalogAdapter catalogAdapter;

    /**
     * Does nothing outside book mode. It sets the order label (orderBy 0 shows the ascending
     * label), builds a new adapter whose item taps close the drawer and pass that diary to the
     * presenter, then fills the list from an io-thread query.
     */
    private void loadCatalog() {
        if (!isBookMode) {
            return;
        }

        tvWebDisplayDiaryOrderBy.setText(welraRex.getOrderBy() == 0 ? R.string.action_order_by_asc : R.string.action_order_by_desc);

        catalogAdapter = new WelraRexCatalogAdapter();
        catalogAdapter.setOnItemClickListener((adapter, view, position) -> {
            webDisplayDrawerLayout.closeDrawer(GravityCompat.START);
            diaryPresenter.saveDiary(catalogAdapter.getItem(position));
        });
        rvWebDisplayDiaryCatalogList.setAdapter(catalogAdapter);

        RxUtils.fromCallable(this::queryCatalogBooks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCatalog, Actions.empty());
    }

    private List<Diary> queryCatalogBooks() throws Exception {
        return new DiaryDao().getDiariesByBook(welraRex.getId(), welraRex.getOrderBy());
    }

    /**
     * Runs on the main thread with the query result and sets the count text, for example "共12篇"
     * for 12 entries.
     */
    private void showCatalog(List<Diary> list) {
        tvWebDisplayDiaryNumber.setText(String.format("共%s篇", list.size()));
        catalogAdapter.setNewData(list);
    }

    /**
     * Parsed from the diary's music JSON when each page finishes. backgroundMusicPlayComplete
     * reads it to report playback details.
     */
    private YjDiaryMusic currentMusic;

    /**
     * Reached directly or as the DiaryMusicApi success callback. It marks the music as running and
     * selects the icon, then gives the page the escaped URL before asking it to start.
     */
    private void playBackgroundMusic(String url) {
        isMusicStopped = false;

        mDiaryBgMusicIcon.setSelected(true);
        if (mWbContent != null) {
            mWbContent.loadUrl(String.format("javascript:addBgMusic('%s')", JsEscapeUtils.escape(String.valueOf(url))));
            mWbContent.loadUrl("javascript:startPlayMusic()");
        }
        ImageLoader.loadResource(getApplication(),
                diaryPresenter.getDiary().getBgSkinId() == 0 ?
                        R.drawable.bg_music_pre_play :
                        R.drawable.bg_music_pre_play_w,
                mDiaryBgMusicIcon);
    }

    /**
     * Set by showMusicMissing. Nothing here sets it back to false, so after one failure the music
     * popup keeps offering the missing-song message whenever the music is stopped.
     */
    private boolean musicLoadFailed;

    private void showMusicMissing() {
        // The icon variant follows the same skin rule as elsewhere: skin id 0 uses the dark icon,
        // any other id uses the white one.
        musicLoadFailed = true;
        mDiaryBgMusicIcon.setImageResource(diaryPresenter.getDiary().getBgSkinId() == 0 ?
                R.drawable.ic_music_non_existent :
                R.drawable.ic_music_non_existent_w);
    }

    private boolean isShorthand;
    private TtsTextExtract selectedTtsText;

    /**
     * 刷新皮肤
     */
    @Override
    public void applySkin(String titleColor, final int skinId, final Diary_Skins skin) {
        // With a skin: the default title colour is white, the mask is shown at the diary's skin
        // alpha, and the image comes from the local resource directory, or is downloaded from
        // skinUrl and copied there. Without a skin: the default is black, the mask is hidden, and
        // the image loads from ApiConfig.getSkinUrl(skinId). The font colour and the dark or light
        // bars follow in both cases. Any exception only shows a toast.
        try {
            if (skin != null) {
                if (TextUtils.isEmpty(titleColor)) {
                    titleColor = "#ffffff";
                }
                String filepath = FileUtils.getResourceDir() + File.separator + skin.getClientName();

                mBackgroundMask.setVisibility(View.VISIBLE);
                mBackgroundMask.setAlpha(diaryPresenter.getDiary().getBgSkinAlpha());
                if (FileUtils.isFileReadable(filepath)) {
                    GlideKt.withContext(getApplicationContext())
                            .load(new File(filepath))
                            .error(R.drawable.ic_diary_letter_white)
                            .placeholder(R.drawable.ic_diary_letter_white)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(mBackgroundImage);
                } else {
                    GlideKt.withContext(App.getInstance())
                            .asFile()
                            .load(ApiConfig.skinUrl + File.separator + skin.getServerName())
                            .into(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(File resource, Transition<? super File> transition) {
                                    // Copying the downloaded file to the resource path makes the
                                    // next call take the local-file branch instead of downloading
                                    // again.
                                    FileHelper.copyFile(resource.getAbsolutePath(), filepath);
                                    GlideKt.withContext(getApplicationContext())
                                            .load(resource)
                                            .error(R.drawable.ic_diary_letter_white)
                                            .placeholder(R.drawable.ic_diary_letter_white)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(mBackgroundImage);

                                }
                            });
                }
            } else {
                if (TextUtils.isEmpty(titleColor)) {
                    titleColor = "#000000";
                }
                mBackgroundMask.setVisibility(View.GONE);
                String imgName = ApiConfig.getSkinUrl(skinId);
                GlideKt.withContext(getApplicationContext())
                        .load(imgName)
                        .error(R.drawable.ic_diary_letter_white)
                        .placeholder(R.drawable.ic_diary_letter_white)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(mBackgroundImage);

            }
            //设置日记内容字体颜色
            mWbContent.loadUrl("javascript:setBgFontColor('" + JsEscapeUtils.escape(titleColor) + "')");
            setTopBarTheme(skin != null);
        } catch (Throwable e) {
            ToastUtils.showText(this, "加载背景失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void notifyDiaryChanged(Diary diary) {
        // The state and list position are set on the presenter's diary, but the diary posted on
        // EventBus is the argument. The two are the same object only when the caller passes the
        // presenter's diary.
        diaryPresenter.getDiary().setState(3);
        diaryPresenter.getDiary().setListPosition(diaryPosition);
        EventBus.getDefault().post(diary);
    }

    /**
     * 初始化显示日记的webview并加载模板
     */
    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initDiaryWebView() {
        //输出网页控制台日志
        mWbContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Timber.e("源编号：" + cm.sourceId() + "\n源行数：" + cm.lineNumber() + "\n消息：" + cm.message());
                return super.onConsoleMessage(cm);
            }
        });
        mWbContent.getSettings().setAllowUniversalAccessFromFileURLs(false);
        //允许加载本地文件(图片、字体样式),页面脚本不能读取文件
        mWbContent.getSettings().setAllowFileAccess(true);
        mWbContent.getSettings().setAllowFileAccessFromFileURLs(false);

        mWbContent.getSettings().setBlockNetworkImage(false);
        //设置支持 JavaScript
        mWbContent.getSettings().setJavaScriptEnabled(true);
        //设置允许滚动条
        mWbContent.setScrollbarFadingEnabled(true);
        //禁用滚动条
        mWbContent.setVerticalScrollBarEnabled(false);
        //禁用滚动底部阴影
        mWbContent.setVerticalFadingEdgeEnabled(false);

        //https页面只允许http的图片、音视频等混合内容,不允许http脚本
        mWbContent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        //不使用缓存
        mWbContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Registered before the page loads, so the template's scripts can call webDisplayObj from
        // the start.
        mWbContent.addJavascriptInterface(new WebDisplayJsBridge(this), "webDisplayObj");

        // A transparent page lets the skin image behind the WebView show through.
        mWbContent.setBackgroundColor(Color.TRANSPARENT);
        mWbContent.setLayerType(View.LAYER_TYPE_NONE, null);
        String html = FileUtils.readAssetText("quill/diary-show.html");
        // A stylesheet link pointing at a CSS file in the font directory is spliced in just before
        // </head>. The asset path is used as the base URL so the template's relative references
        // resolve inside the assets.
        String fontUrl = "file://" + FileUtils.getFontDir() + File.separator + "quill.snow_sd.css";
        String css = "<link href=\"" + fontUrl + "\"" + " rel=\"stylesheet\" type=\"text/css\"/>";
        String newHtml = html.replace("</head>", css + "</head>");
        mWbContent.loadDataWithBaseURL("file:///android_asset/quill/diary-show.html", newHtml, "text/html", "utf-8", null);
    }

    /**
     * 显示第几天
     */
    @Override
    public void showDayCount(long dayCount) {
        // Shows "第N天" using the absolute value of dayCount, so -5 and 5 both read 第5天. The number
        // is green without a skin and light green with one, and the address line is hidden.
        SpannableString spannableString = new SpannableString(String.valueOf(Math.abs(dayCount)));
        ForegroundColorSpan share =
                new ForegroundColorSpan(Color.parseColor("#008d42"));
        spannableString.setSpan(diaryPresenter.getDiary().getBgSkinId() > 0
                        ? new ForegroundColorSpan(Color.parseColor("#c8ffe2")) : share, 0, spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvWeatherTemperature.setText("第");
        mTvWeatherTemperature.append(spannableString);//日期
        mTvWeatherTemperature.append("天");
        mTvWeatherAddress.setVisibility(View.GONE);
    }

    /**
     * 显示天气地址和温度
     *
     * @param address     天气地址
     * @param temperature 天气温度
     */
    @Override
    public void showWeatherInfo(String address, String temperature) {
        // The address appears only when fine location permission is granted. The temperature is
        // followed by " 第N天", where N counts calendar days from the diary's insert date to today,
        // inclusive.
        mTvWeatherTemperature.setVisibility(View.VISIBLE);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mTvWeatherAddress.setVisibility(View.GONE);
        } else {
            mTvWeatherAddress.setVisibility(View.VISIBLE);
            mTvWeatherAddress.setText(address);//位置
        }
        mTvWeatherTemperature.setText(temperature);//温度
        //显示第几天
        DateTime today = new DateTime(diaryPresenter.getDiary().getInsertTime());
        //输出两个日期之间的有几天
        int days = Days.daysBetween(today.toLocalDate(), LocalDate.now()).getDays() + 1;

        SpannableString spannableString = new SpannableString(String.valueOf(Math.abs(days)));
        ForegroundColorSpan share =
                new ForegroundColorSpan(Color.parseColor("#008d42"));
        spannableString.setSpan(diaryPresenter.getDiary().getBgSkinId() > 0
                        ? new ForegroundColorSpan(Color.parseColor("#c8ffe2")) : share, 0, spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvWeatherTemperature.append(" 第");
        mTvWeatherTemperature.append(spannableString);//日期.
        mTvWeatherTemperature.append("天");
    }

    @Override
    public void hideWeatherIcon() {
        mIvWeatherIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showWeatherIcon(String iconUrl) {
        mIvWeatherIcon.setVisibility(View.VISIBLE);
        GlideKt.withActivity(this)
                .load(iconUrl)
                .into(mIvWeatherIcon);
    }

    /**
     * 打开媒体文件预览.
     *
     * @param position  序列号
     * @param resources 媒体文件数据集.
     */
    @Override
    public void showResources(int position, ArrayList<Resource> resources) {
        // An empty list opens nothing. Otherwise the preview starts at the given index.
        if (resources.size() > 0) {
            startActivity(PhotoPreviewActivity.createIntent(this, position, false, false, resources));
        }
    }


    @Override
    protected void onPause() {
        // Pauses the page's music and voice playback while the screen is hidden. isMusicStopped
        // stays false, so onResume starts the music again even if it had been paused with the
        // icon. Errors are only printed.
        super.onPause();
        StatService.onPageEnd(this, "日记展示");
        try {
            if (!isMusicStopped) {
                mWbContent.loadUrl("javascript:stopPlayMusic()");
                mDiaryBgMusicIcon.setImageResource(diaryPresenter.getDiary().getBgSkinId() == 0 ?
                        R.drawable.bg_music_pre :
                        R.drawable.bg_music_pre_w);
            }
            mWbContent.loadUrl("javascript:stopVoice()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "日记展示");
        // onResume runs on every return to the screen, so the check avoids registering twice. The
        // matching unregister happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        if (!isMusicStopped) {
            mWbContent.loadUrl("javascript:startPlayMusic()");
            ImageLoader.loadResource(getApplication(),
                    diaryPresenter.getDiary().getBgSkinId() == 0 ?
                            R.drawable.bg_music_pre_play :
                            R.drawable.bg_music_pre_play_w,
                    mDiaryBgMusicIcon);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEventThread(String action) {
        if (!TextUtils.isEmpty(action)) {
            if (TextUtils.equals(action, "event_tts_settings_success")) {
                TtsSettingsUtils.TtsSettings ttsSettings = TtsSettingsUtils.loadSettings();
                String ttsParams = GsonUtil.toJson2(ttsSettings);
                mWbContent.loadUrl(String.format("javascript:ttsAudioUtils.initTts(eval('(%s)'));", ttsParams));
                mWbContent.loadUrl("javascript:ttsAudioUtils.prepareReread();");
            } else if (TextUtils.equals(action, "tts_auto_play_next_page")) {
                hasAutoNextPage = true;

                Diary diary = loadPreviousDiary();
                if (diary != null) {
                    diaryPresenter.saveDiary(diary);
                } else {
                    hasAutoNextPage = false;

                    if (isBookMode) {
                        ToastUtils.showText(this, "已经是最后一篇了", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showText(this, "已到最后一条", Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(BackgroundEvent event) {
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditCameraEventMainThread(ResourceListEvent cameraEditEvent) {
        if (cameraEditEvent == null) {
            return;
        }
        //进行存照片到日记中同时保存.
        List<Resource> resources = cameraEditEvent.resources;
        if (resources != null) {
            diaryPresenter.addResources(resources, this);
        }
    }


    /**
     * Time in milliseconds before the music popup closes by itself.
     */
    private final static int MUSIC_POPUP_DISPLAY_TIME = 2000;
    private PopupWindow musicPopup;

    //展示音乐popup
    @SuppressLint("HandlerLeak")
    private void showMusicPopup(View v) {
        // Builds the popup and its dismiss handler once, at screen width minus 10 dp on each side
        // and 70 dp tall. Each call refreshes the song text and cover, shows the popup below the
        // top bar, and restarts the 2000 ms auto-dismiss.
        if (musicPopup == null) {
            popupDismissHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (musicPopup != null && musicPopup.isShowing()) {
                        musicPopup.dismiss();
                    }
                }
            };

            View audioPlayPopView = LayoutInflater.from(this).inflate(R.layout.item_pop_qq_music, null, false);
            musicPopup = new PopupWindow(audioPlayPopView
                    , App.screenWidth - DensityUtils.dpToPx(10.0F) * 2
                    , DensityUtils.dpToPx(70.0F));
        }
        LinearLayout layout = (LinearLayout) musicPopup.getContentView();


        TextView mTvMusicName = layout.findViewById(R.id.tv_name);
        //歌手名字
        TextView mTvMusicAuthor = layout.findViewById(R.id.tv_singer_name);
        ImageView mIvMusicCover = layout.findViewById(R.id.iv_icon);
        ImageView mIvMusicArrow = layout.findViewById(R.id.iv_arrow);

        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mIvMusicArrow.getLayoutParams();
        // Places the arrow under the centre of the tapped icon. For example, a view at left 300 px
        // and 60 px wide, with 17 dp equal to 34 px, gives 300 + 30 - 34 = 296 px.
        layoutParam.leftMargin = v.getLeft() + (v.getWidth() / 2) - DensityUtils.dpToPx(17.0F);
        mIvMusicArrow.setLayoutParams(layoutParam);
        mIvMusicArrow.setVisibility(View.VISIBLE);

        mTvMusicAuthor.setVisibility(View.GONE);

        // Same precedence as in onPageFinished: bgMusic, then userMusic, then onlineMusic.
        String json = diaryPresenter.getDiary().getBgMusic();
        if (TextUtils.isEmpty(json)) {
            json = diaryPresenter.getDiary().getUserMusic();
        }
        if (TextUtils.isEmpty(json)) {
            json = diaryPresenter.getDiary().getOnlineMusic();
        }
        String author = "";
        mIvMusicCover.setImageResource(R.drawable.ic_diary_music_default);

        if (!TextUtils.isEmpty(json)) {
            try {
                YjDiaryMusic yMusic = new Gson().fromJson(json, YjDiaryMusic.class);

                String songName = yMusic.getSongName();
                author = yMusic.getSinger();

                // While music is running, the name and artist are shown. Only source flags 1 and 3
                // load a cover picture, and flag 1 adds a size parameter to the picture URL.
                if (!isMusicStopped) {
                    mTvMusicName.setText(songName);
                    mTvMusicAuthor.setText(author);

                    if (yMusic.getSourceFlag() == 1) {
                        GlideKt.withContext(App.getInstance())
                                .asBitmap()
                                .load(yMusic.getPicUrl() + "?param=50y50")
                                .placeholder(R.drawable.ic_diary_music_default)
                                .transform(new GlideRoundTransform(App.getInstance(), 4))
                                .into(mIvMusicCover);
                    } else if (yMusic.getSourceFlag() == 3) {
                        GlideKt.withContext(App.getInstance())
                                .asBitmap()
                                .load(yMusic.getPicUrl())
                                .placeholder(R.drawable.ic_diary_music_default)
                                .transform(new GlideRoundTransform(App.getInstance(), 4))
                                .into(mIvMusicCover);
                    }
                } else {
                    if (musicLoadFailed) {
                        // The %S conversion upper-cases the song name, and the cover image is
                        // hidden for the missing-song message.
                        mTvMusicName.setText(String.format("%S 丢失了!请重新搜索.", songName));
                        mIvMusicCover.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // 当不是json字串直接读bg_music字段.显示即可.
                mTvMusicName.setText(json);
            }
        }

        mTvMusicAuthor.setVisibility(TextUtils.isEmpty(author) ? View.GONE : View.VISIBLE);

        musicPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        musicPopup.setOutsideTouchable(true);
        // The gravity overload of showAsDropDown exists only from KitKat on; older versions use
        // the offsets alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            musicPopup.showAsDropDown(mTopBar, DensityUtils.dpToPx(10.0F), 0, Gravity.CENTER_HORIZONTAL);
        } else {
            musicPopup.showAsDropDown(mTopBar, DensityUtils.dpToPx(10.0F), 0);
        }

        // Clearing pending messages first means repeated taps restart the 2000 ms timer instead of
        // closing the popup early.
        popupDismissHandler.removeCallbacksAndMessages(null);
        popupDismissHandler.sendEmptyMessageDelayed(0, MUSIC_POPUP_DISPLAY_TIME);

    }

    /**
     * 根据是否有皮肤设置深色或浅色主题
     */
    public void setTopBarTheme(boolean isDark) {
        // isDark is true when a skin image is in use. It then gives darkened bars and white icons
        // and text; otherwise the bars are lightened and the icons and text are near-black.
        ColorStateList colorStateList = ColorStateList.valueOf(Color.BLACK);
        if (isDark) {
            mTopBar.setBackgroundColor(getResources().getColor(R.color.black_alpha_20));
            mBottomOptionBar.setBackgroundColor(getResources().getColor(R.color.black_alpha_20));
            colorStateList = ColorStateList.valueOf(Color.WHITE);
            mDiaryLike.setImageResource(R.drawable.selector_diary_like_white);
            mTvWeatherAddress.setTextColor(Color.parseColor("#ffffff"));
            mTvWeatherTemperature.setTextColor(Color.parseColor("#ffffff"));

            ImageViewCompat.setImageTintList(subscriptIcon, ColorStateList.valueOf(Color.parseColor("#ffffff")));
        } else {
            mTopBar.setBackgroundColor(getResources().getColor(R.color.white_alpha_20));
            mBottomOptionBar.setBackgroundColor(getResources().getColor(R.color.white_alpha_20));
            mDiaryLike.setImageResource(R.drawable.selector_diary_like_black);
            mTvWeatherAddress.setTextColor(Color.parseColor("#202020"));
            mTvWeatherTemperature.setTextColor(Color.parseColor("#202020"));

            ImageViewCompat.setImageTintList(subscriptIcon, ColorStateList.valueOf(Color.parseColor("#202020")));
        }

        ImageViewCompat.setImageTintList(webDisplayBack, colorStateList);
        ImageViewCompat.setImageTintList(webDisplayPrev, colorStateList);
        ImageViewCompat.setImageTintList(webDisplayNext, colorStateList);
        ImageViewCompat.setImageTintList(webDisplayWelraRexCatalog, colorStateList);
        ImageViewCompat.setImageTintList(webDisplayWelraRex, colorStateList);
        ImageViewCompat.setImageTintList(webDisplayMore, colorStateList);
        ImageViewCompat.setImageTintList(webDisplayTtsAudio, colorStateList);
        ImageViewCompat.setImageTintList(webDisplayDelete, colorStateList);
        ImageViewCompat.setImageTintList(webDisplayEdit, colorStateList);
    }

    @OnClick({R.id.web_display_back, R.id.web_display_tts_audio, R.id.web_display_delete, R.id.web_display_edit,
            R.id.web_display_share, R.id.ll_diary_weather, R.id.web_display_prev, R.id.web_display_next,
            R.id.bg_music_pre, R.id.web_display_diary_book_catalog, R.id.web_display_diary_book,
            R.id.iv_diary_book_settings, R.id.iv_diary_book_share, R.id.tv_web_display_diary_order_by,
            R.id.btn_read_selected, R.id.btn_sample_selected, R.id.tv_web_display_diary_order_edit,
            R.id.diary_edit_city, R.id.web_display_more, R.id.iv_btn_like, R.id.iv_btn_comment})
    public void onViewClicked(View view) {
        // One handler for every bound button, chosen by view id. Several actions need a logged-in
        // user and stop with a login prompt otherwise.
        switch (view.getId()) {
            case R.id.ll_diary_weather:
                showAlmanacPopup(view);
                break;
            case R.id.bg_music_pre:
                // The selected state of the icon tracks whether the page should be playing. Each
                // tap flips it and shows the popup. While stopped, a tap does anything only if
                // loading failed, and then it just explains that in the popup.
                if (!isMusicStopped) {
                    if (mDiaryBgMusicIcon.isSelected()) {
                        mDiaryBgMusicIcon.setImageResource(diaryPresenter.getDiary().getBgSkinId() == 0 ?
                                R.drawable.bg_music_pre :
                                R.drawable.bg_music_pre_w);
                        mWbContent.loadUrl("javascript:stopPlayMusic()");
                    } else {
                        ImageLoader.loadResource(getApplication(),
                                diaryPresenter.getDiary().getBgSkinId() == 0 ?
                                        R.drawable.bg_music_pre_play :
                                        R.drawable.bg_music_pre_play_w,
                                mDiaryBgMusicIcon);
                        mWbContent.loadUrl("javascript:startPlayMusic()");
                    }
                    mDiaryBgMusicIcon.setSelected(!mDiaryBgMusicIcon.isSelected());
                    showMusicPopup(view);
                } else {
                    if (musicLoadFailed) {
                        showMusicPopup(view);
                    }
                }
                break;
            case R.id.diary_edit_city:
                String address = diaryPresenter.getDiary().getAddress();
                if (address != null) {
                    LocationPreviewActivity.launch(this, address,
                            "" + diaryPresenter.getDiary().getMapY(), "" + diaryPresenter.getDiary().getMapX(), null);
                }
                break;
            case R.id.iv_diary_book_settings:
                llWelraRexArea.setVisibility(View.GONE);
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(this);
                    return;
                }

                // The book editor replaces this screen, so changes made there are seen only when
                // the diary is opened again.
                startActivity(WelraRexCreateOrModifyActivity.createIntent(this, welraRex.getId()));
                finish();
                break;
            case R.id.iv_diary_book_share:
                ShareHelper.shareWelraRex(welraRex, this);
                break;
            case R.id.tv_web_display_diary_order_by:
                // Flips the order between 0 and 1 and stores it. The book is synced as an update
                // when it already has a server id, otherwise as an add. The catalog is then
                // reloaded and type 2 is broadcast, which this screen also receives to redraw its
                // cover.
                welraRex.setOrderBy(welraRex.getOrderBy() == 0 ? 1 : 0);
                if (new WelraRexDao().updateBook(welraRex)) {
                    WelraRex book = new WelraRexDao().getBookById(welraRex.getId());
                    if (welraRex.getServerId() > 0) {
                        DataOperateIntentService.startWelraRexUpdate(DiaryRichPreActivity.this, book);
                    } else {
                        DataOperateIntentService.startWelraRexAdd(DiaryRichPreActivity.this, book);
                    }

                    loadCatalog();
                    // Takes a diary id, not a list index, and runs while the reloaded catalog
                    // query is still in flight.
                    catalogAdapter.setSelectedPosition(diaryPresenter.getDiary().getDiaryId());
                    EventBus.getDefault().post(new DataChangeEvent(2));
                }
                break;
            case R.id.tv_web_display_diary_order_edit:
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(this);
                    return;
                }
                WelraRexCatalogEditActivity.start(this, catalogAdapter.getData(), welraRex);
                break;
            case R.id.web_display_back:
                finish();
                break;
            case R.id.web_display_tts_audio:
                // Any reading in progress is stopped before play is called. Without a connection
                // the user only gets a network toast.
                if (mWbContent != null && NetworkUtils.isNetworkAvailable(this)) {
                    mWbContent.loadUrl("javascript:ttsAudioUtils.stop();");
                    mWbContent.loadUrl("javascript:ttsAudioUtils.play();");
                } else {
                    ToastUtils.showWithGravity(this, "请检查网络后再试", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                break;
            case R.id.web_display_delete://删除日记
                showDeleteDialog();
                break;
            case R.id.web_display_edit://编辑修改此篇日记
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(this);
                    return;
                }
                // The editor receives the diary id and list position. Music is stopped before this
                // screen finishes, so nothing keeps playing behind the editor.
                DiaryEditActivity.launchWithIndex(this, diaryPresenter.getDiary().getDiaryId(), diaryPosition);

                if (!isMusicStopped) {
                    mWbContent.loadUrl("javascript:stopPlayMusic()");
                    mDiaryBgMusicIcon.setImageResource(diaryPresenter.getDiary().getBgSkinId() != 0 ?
                            R.drawable.bg_music_pre_w :
                            R.drawable.bg_music_pre);
                }
                //销毁当前界面
                finish();
                break;
            case R.id.web_display_share://分享日记
                shareDiary();
                break;
            case R.id.iv_btn_comment:
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(this);
                    return;
                }
                ExportPdfShareDialog.showDiary(this, mWbContent, diaryPresenter.getDiary());
                break;
            case R.id.web_display_diary_book:
                showMoveToBookDialog();
                break;
            case R.id.web_display_prev:
                // The on-screen previous button uses loadNextDiary. In book mode, when nothing is
                // found, the cover page is paged back instead of showing the first-entry toast.
                Diary next = loadNextDiary();
                if (next != null) {
                    diaryPresenter.saveDiary(next);
                } else {
                    if (isBookMode) {
                        cpvDiaryCoverPageView.showPreviousPage();
                    } else {
                        ToastUtils.showText(this, "已到第一条", Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.web_display_next:
                // While the cover page is showing, the first tap on next only hides it; the
                // following tap navigates.
                if (cpvDiaryCoverPageView.isShown()) {
                    cpvDiaryCoverPageView.setVisibility(View.INVISIBLE);
                    break;
                }
                Diary previous = loadPreviousDiary();

                if (previous != null) {
                    diaryPresenter.saveDiary(previous);
                } else {
                    if (isBookMode) {
                        ToastUtils.showText(this, "已经是最后一篇了", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showText(this, "已到最后一条", Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.web_display_diary_book_catalog:
                openCatalogDrawer();
                break;
            case R.id.web_display_more:
                // The buttons fade in or out with staggered durations from 400 to 600 ms. The
                // catalog button appears only in book mode, and the move-to-book button only
                // outside it.
                isMoreMenuOpen = !isMoreMenuOpen;

                webDisplayMore.setImageResource(isMoreMenuOpen ? R.drawable.ic_menu_close_down : R.drawable.ic_note_more);
                if (isMoreMenuOpen) {
                    ViewFadeUtils.showForDurationClickable(webDisplayPrev, 600L, true);
                    ViewFadeUtils.showForDurationClickable(webDisplayNext, 500L, true);
                    if (isBookMode) {
                        ViewFadeUtils.showForDurationClickable(webDisplayWelraRexCatalog, 400L, true);
                    } else {
                        ViewFadeUtils.showForDurationClickable(webDisplayWelraRex, 400L, true);
                    }
                    ViewFadeUtils.showForDurationClickable(webDisplayTtsAudio, 400L, true);
                    ViewFadeUtils.showForDurationClickable(webDisplayDelete, 500L, true);
                    ViewFadeUtils.showForDurationClickable(webDisplayEdit, 600L, true);
                } else {
                    ViewFadeUtils.hideForDurationClickable(webDisplayPrev, 600L, true);
                    ViewFadeUtils.hideForDurationClickable(webDisplayNext, 500L, true);
                    if (isBookMode) {
                        ViewFadeUtils.hideForDurationClickable(webDisplayWelraRexCatalog, 400L, true);
                    } else {
                        ViewFadeUtils.hideForDurationClickable(webDisplayWelraRex, 400L, true);
                    }
                    ViewFadeUtils.hideForDurationClickable(webDisplayTtsAudio, 400L, true);
                    ViewFadeUtils.hideForDurationClickable(webDisplayDelete, 500L, true);
                    ViewFadeUtils.hideForDurationClickable(webDisplayEdit, 600L, true);
                }
                break;
            case R.id.iv_btn_like:
                // The like button is disabled until toggleLike finishes, which blocks double taps.
                // Success and error both enable it again.
                mDiaryLike.setEnabled(false);
                RxUtils.fromCallable(DiaryRichPreActivity.this::toggleLike)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(DiaryRichPreActivity.this::onLikeToggled, throwable -> mDiaryLike.setEnabled(true));
                break;
            case R.id.btn_read_selected://朗读选中内容
                // Reads only a non-empty selection. The text is escaped because it goes inside a
                // quoted JavaScript argument.
                if (selectedTtsText != null) {
                    if (mWbContent != null && !TextUtils.isEmpty(selectedTtsText.getSelectTtsText())) {
                        mWbContent.loadUrl(String.format("javascript:ttsTextExtractPlay('%s');", JsEscapeUtils.escape(selectedTtsText.getSelectTtsText())));
                    } else {
                        ToastUtils.showWithGravity(this, "没有需要朗读的内容", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }

                break;
            case R.id.btn_sample_selected://选中内容取样
                TtsTextExtract sel = selectedTtsText;
                if (sel == null) {
                    break;
                }

                // A selection that cannot be extracted only gets a toast. A multiple selection
                // first shows an explanatory dialog and starts sampling when it is dismissed; a
                // single selection is sampled at once.
                if (sel.isCanExtract()) {
                    if (mWbContent != null && selectedTtsText.isMultiple()) {
                        android.app.AlertDialog alertDialog = TtsNoExtractDialog.create(this);
                        alertDialog.setOnDismissListener(this::onTtsDialogDismiss);
                        alertDialog.show();
                    } else {
                        if (mWbContent != null) {
                            mWbContent.loadUrl("javascript:TtsTextExtract.ttsTextExtractSampling();");
                        }
                    }
                } else {
                    ToastUtils.showWithGravity(this, "选中的内容不支持取样", Toast.LENGTH_LONG, Gravity.CENTER);
                }
                break;
            default:
                break;
        }
    }

    private void shareDiary() {
        ShareHelper.shareDiary(diaryPresenter.getDiary(), this);
    }

    private void showAlmanacPopup(View anchor) {
        // A new popup is built on each tap and bound to the current diary and the page's character
        // count.
        almanacPopup = new CustomPopupWindow.Builder(this)
                .setLayoutId(R.layout.pop_almanac)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .build();

        AlmanacInfoBinder.bindDiary(diaryPresenter.getDiary(), charCount, almanacPopup, this);

        almanacPopup.showAsDropDown(anchor);
        almanacPopup.findView(R.id.ftv_24_solar_terms_view)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The solar-terms page receives the diary's week of the year as its bare
                        // query string.
                        int weekOfYear = DateTextUtils.getWeekOfYear(diaryPresenter.getDiary().getInsertTime());

                        String url = ApiConfig.baseUrl + "help/solarTerms/solarTerms.aspx?" + weekOfYear;

                        WebViewActivity.start(v.getContext(), "二十四节气", url);
                    }
                });
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void showDeleteDialog() {
        // When a book-mode diary belongs to more than one book, the dialog offers two choices:
        // remove it from this book only (index 0) or delete it completely (index 1). In every
        // other case a single confirmation deletes it completely.
        if (isBookMode && new DiaryWelraRexDao().countByDiaryId(diaryPresenter.getDiary().getDiaryId()) > 1) {
            ListView listView = new ListView(this);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            List<Map<String, String>> diariesMap = new ArrayList<>();
            for (String value : new String[]{"从此日记本里移除", "元数据从系统彻底删除"}) {
                Map<String, String> map = new HashMap<>();
                map.put("text1", value);
                diariesMap.add(map);
            }

            String[] from = {"text1"};
            int[] to = new int[]{android.R.id.text1};
            listView.setAdapter(new SimpleAdapter(this, diariesMap, android.R.layout.simple_list_item_single_choice, from, to));
            listView.setOnItemClickListener(this::onDialogItemSelected);
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setView(listView)
                    .setNegativeButton("取消", this::onDialogNegative)
                    .setPositiveButton("确定", this::onDeleteChoice)
                    .create()
                    .show();
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("提示");
            builder.content("彻底删除此数据");

            builder.positiveText("确定")
                    .onPositive(this::onDeleteConfirmed);
            builder.negativeText("取消")
                    .onNegative((dialog, which) -> {
                        dismissDialog(dialog, which);
                    });
            builder.contentColorRes(R.color.content_color);
            builder.positiveColorRes(R.color.repetition_bg);
            builder.negativeColorRes(R.color.repetition_bg);
            builder.show();
        }
    }

    /**
     * -1 means no choice yet. A list tap sets the index and cancel resets it; confirming reads it
     * in onDeleteChoice.
     */
    private int selectedOperation = -1;

    private void onDialogItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedOperation = position;
    }

    private void onDialogNegative(DialogInterface di, int which) {
        selectedOperation = -1;
    }

    /**
     * The neighbour is looked up before deleting, because the queries are relative to the current
     * diary's own book record and insert time. The entry after it is tried first, then the one
     * before, and the screen closes when neither exists.
     */
    private void onDeleteChoice(DialogInterface di, int which) {
        if (selectedOperation == 0) {
            Diary next = loadPreviousDiary();

            if (next == null) {
                next = loadNextDiary();
            }

            // The book link is read before it is deleted so the sync service can be given the
            // removed record.
            Diary_WelraRex diaryWelraRex = new DiaryWelraRexDao().findByDiaryIdAndWelraRexId(diaryPresenter.getDiary().getDiaryId(), welraRex.getId());
            if (new DiaryWelraRexDao().deleteByDiaryIdAndWelraRexId(diaryPresenter.getDiary().getDiaryId(), welraRex.getId())) {
                DataOperateIntentService.startDiaryWelraRexDelete(this, diaryWelraRex);
                EventBus.getDefault().post(diaryPresenter.getDiary());

                if (next != null) {
                    catalogAdapter.removeDiary(diaryPresenter.getDiary());
                    diaryPresenter.saveDiary(next);
                    catalogAdapter.setSelectedPosition(next.getDiaryId());
                    tvWebDisplayDiaryNumber.setText(String.format("共%s篇", catalogAdapter.getItemCount()));
                } else {
                    finish();
                }
            }
        } else if (selectedOperation == 1) {
            Diary next = loadPreviousDiary();
            if (next == null) {
                next = loadNextDiary();
            }

            if (new DiaryDao().deleteById(diaryPresenter.getDiary().getDiaryId())) {
                // The deleted diary is handed to the sync service through WeakReferenceCache under
                // a fixed key, and the service itself is started without it as an argument.
                WeakReferenceCache.getInstance().put("deleteDiary", diaryPresenter.getDiary());
                DataOperateIntentService.startDiaryDelete(getApplicationContext());
                EventBus.getDefault().post(diaryPresenter.getDiary());

                if (next != null) {
                    catalogAdapter.removeDiary(diaryPresenter.getDiary());
                    diaryPresenter.saveDiary(next);
                    catalogAdapter.setSelectedPosition(next.getDiaryId());
                    tvWebDisplayDiaryNumber.setText(String.format("共%s篇", catalogAdapter.getItemCount()));
                } else {
                    finish();
                }
            } else {
                ToastUtils.showText(getBaseContext(), "日记删除失败", Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtils.showWithGravity(getBaseContext(), "抱歉！请选择要执行的操作后再试", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Full deletion from the simple dialog. The catalog is adjusted only in book mode, because
     * catalogAdapter is null outside it; the presenter then shows the neighbour, or the screen
     * closes.
     */
    private void onDeleteConfirmed(MaterialDialog dialog, DialogAction which) {
        Diary next = loadPreviousDiary();
        if (next == null) {
            next = loadNextDiary();
        }

        if (new DiaryDao().deleteById(diaryPresenter.getDiary().getDiaryId())) {
            WeakReferenceCache.getInstance().put("deleteDiary", diaryPresenter.getDiary());
            DataOperateIntentService.startDiaryDelete(getApplicationContext());
            EventBus.getDefault().post(diaryPresenter.getDiary());

            if (next != null) {
                if (isBookMode) {
                    catalogAdapter.removeDiary(diaryPresenter.getDiary());
                    catalogAdapter.setSelectedPosition(next.getDiaryId());
                    tvWebDisplayDiaryNumber.setText(String.format("共%s篇", catalogAdapter.getItemCount()));
                }
                diaryPresenter.saveDiary(next);
            } else {
                finish();
            }
        } else {
            ToastUtils.showText(getBaseContext(), "日记删除失败", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Runs only on a successful database update. The heart follows the diary's new flag, and the
     * change is synced as an update when the diary has a server id above 0, otherwise as an add.
     */
    private void onLikeToggled(Boolean aBoolean) {
        mDiaryLike.setEnabled(true);
        if (aBoolean) {
            mDiaryLike.setSelected(diaryPresenter.getDiary().isFavorite());
            if (diaryPresenter.getDiary().getSID() > 0) {
                WeakReferenceCache.getInstance().put("curDiary", diaryPresenter.getDiary());
                DataOperateIntentService.startDiaryUpdate(this);
            } else {
                WeakReferenceCache.getInstance().put("addDiary", diaryPresenter.getDiary());
                DataOperateIntentService.startDiaryAdd(this);
            }
        }
    }

    private Boolean toggleLike() throws Exception {
        // Flips the stored flag, 1 becoming 0 and 0 becoming 1, and returns whether the database
        // update succeeded.
        byte like = (byte) (diaryPresenter.getDiary().isFavorite() ? 0 : 1);
        diaryPresenter.getDiary().setFavoriteFlag(like);
        return new DiaryDao().update(diaryPresenter.getDiary());
    }

    private void openCatalogDrawer() {
        // Selects and scrolls to the row of the diary on screen before opening, so the drawer
        // opens at the current entry.
        for (int i = 0; i < catalogAdapter.getData().size(); i++) {
            Diary diary = catalogAdapter.getItem(i);
            if (diary != null && diary.getDiaryId() == diaryPresenter.getDiary().getDiaryId()) {
                catalogAdapter.setSelectedPosition(diary.getDiaryId());
                rvWebDisplayDiaryCatalogList.scrollToPosition(i);
                break;
            }
        }

        webDisplayDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Same query as queryCatalogBooks, used by the type 4 book event to refresh the catalog
     * without rebuilding the adapter.
     */
    private List<Diary> queryCatalogAll() throws Exception {
        return new DiaryDao().getDiariesByBook(welraRex.getId(), welraRex.getOrderBy());
    }

    private void showCatalogAll(List<Diary> list) {
        tvWebDisplayDiaryNumber.setText(String.format("共%s篇", list.size()));
        catalogAdapter.setNewData(list);
    }

    /**
     * Sampling starts only after the explanation dialog is closed.
     */
    private void onTtsDialogDismiss(DialogInterface dialog) {
        mWbContent.loadUrl("javascript:TtsTextExtract.ttsTextExtractSampling();");
    }

    /**
     * Kept as a method so it can be posted with a delay when the next page starts reading by
     * itself.
     */
    private void clickTtsButton() {
        webDisplayTtsAudio.performClick();
    }

    private void showMoveToBookDialog() {
        // The dialog starts with the diary's current books selected and returns the new selection
        // to saveDiaryBooks.
        MoveDiaryToWelraRexDialogFragment.newInstance()
                .setSelectedBooks(diaryPresenter.getDiary().getDiaryBooks())
                .setSelectionListener(DiaryRichPreActivity.this::saveDiaryBooks)
                .show(getSupportFragmentManager(), "MoveDiaryToWelraRexDialogFragment");
    }

    private void saveDiaryBooks(List<WelraRex> selectedDiaryBooks) {
        // For shorthand entries the chosen book ids are remembered as a JSON list, for example
        // [3,7], for the next shorthand save.
        if (diaryPresenter.getDiary().getIsShorthand() == 1) {
            List<Integer> bookIds = new ArrayList<>();
            for (WelraRex book : selectedDiaryBooks) {
                bookIds.add(book.getId());
            }

            PrefsHelper.putStringLegacy(getApplicationContext(), "last_save_shorthand_book_id", GsonUtil.toJson2(bookIds));
        }

        diaryPresenter.getDiary().setDiaryBooks(selectedDiaryBooks);

        // The stored copy is read before the update so the sync service can get both old and new
        // versions.
        Diary oldDiary = new DiaryDao().getById(diaryPresenter.getDiary().getDiaryId());

        if (new DiaryDao().update(diaryPresenter.getDiary())) {
            if (diaryPresenter.getDiary().getSID() > 0) {
                WeakReferenceCache.getInstance().put("curDiary", diaryPresenter.getDiary());
                WeakReferenceCache.getInstance().put("oldDiary", oldDiary);
                DataOperateIntentService.startDiaryUpdate(this);
            } else {
                WeakReferenceCache.getInstance().put("addDiary", diaryPresenter.getDiary());
                DataOperateIntentService.startDiaryAdd(this);
            }

            // The diary is reloaded from the database and passed to the presenter so the screen
            // shows the stored book list.
            Diary saved = new DiaryDao().getById(diaryPresenter.getDiary().getDiaryId());
            diaryPresenter.saveDiary(saved);
        }
    }

    /**
     * Wraps every text, image, voice and video item in a DiaryNode, skipping null lists, then
     * sorts them by DiaryNode's own ordering. A diary with no items gives an empty list, sent to
     * the page as "[]".
     */
    private List<DiaryNode> buildDiaryNodes(Diary diary) {
        List<DiaryNode> nodes = new ArrayList<>();

        List<Diary_Content> listContent = diary.getListContent();
        List<Diary_Image> listImage = diary.getListImage();
        List<Diary_Voice> listVoice = diary.getListVoice();
        List<Diary_Video> listVideo = diary.getListVideo();

        if (listContent != null) {
            for (Diary_Content content : listContent) {
                DiaryNode contentNode = new DiaryNode();
                contentNode.setMedia(content);
                nodes.add(contentNode);
            }
        }

        if (listImage != null) {
            for (Diary_Image image : listImage) {
                DiaryNode imageNode = new DiaryNode();
                imageNode.setMedia(image);
                nodes.add(imageNode);
            }
        }

        if (listVoice != null) {
            for (Diary_Voice voice : listVoice) {
                DiaryNode voiceNode = new DiaryNode();
                voiceNode.setMedia(voice);
                nodes.add(voiceNode);
            }
        }

        if (listVideo != null) {
            for (Diary_Video video : listVideo) {
                DiaryNode videoNode = new DiaryNode();
                videoNode.setMedia(video);
                nodes.add(videoNode);
            }
        }

        Collections.sort(nodes);
        return nodes;
    }

    // 加载下一条日记
    private Diary loadPreviousDiary() {
        // Finds the entry that the next button, TTS auto paging and deletion move to. In book mode
        // it uses this diary's sort time in the book (0 if the link is missing) and asks
        // getNextInBook when orderBy is 0, otherwise getPreviousInBook. Outside book mode it uses
        // the shorthand query by diary id, or the query by insert time. It returns null when no
        // entry is found.
        Diary next = null;
        if (isBookMode) {
            Diary_WelraRex diaryWelraRex = new DiaryWelraRexDao().findByDiaryIdAndWelraRexId(diaryPresenter.getDiary().getDiaryId(), welraRex.getId());
            long time = 0L;
            if (diaryWelraRex != null) {
                time = diaryWelraRex.getSortTime();
            }

            next = welraRex.getOrderBy() == 0 ?
                    new DiaryDao().getNextInBook(time, welraRex.getId()) :
                    new DiaryDao().getPreviousInBook(time, welraRex.getId());
        } else {
            if (isShorthand) {
                next = new DiaryDao().getPreviousShorthand(diaryPresenter.getDiary().getDiaryId());
            } else {
                next = new DiaryDao().getPreviousByInsertTime(diaryPresenter.getDiary().getInsertTime());
            }
        }
        return next;
    }

    // 加载上一条日记
    private Diary loadNextDiary() {
        // Mirror of loadPreviousDiary, used by the previous button and as the second choice after
        // deletion. In book mode the two book queries are swapped for each order; outside it the
        // shorthand and insert-time queries go the other way.
        Diary previous = null;
        if (isBookMode) {
            Diary_WelraRex diaryWelraRex = new DiaryWelraRexDao().findByDiaryIdAndWelraRexId(diaryPresenter.getDiary().getDiaryId(), welraRex.getId());
            long time = 0L;
            if (diaryWelraRex != null) {
                time = diaryWelraRex.getSortTime();
            }

            previous = welraRex.getOrderBy() == 0 ?
                    new DiaryDao().getPreviousInBook(time, welraRex.getId()) :
                    new DiaryDao().getNextInBook(time, welraRex.getId());
        } else {
            if (isShorthand) {
                previous = new DiaryDao().getNextShorthand(diaryPresenter.getDiary().getDiaryId());
            } else {
                previous = new DiaryDao().getNextByInsertTime(diaryPresenter.getDiary().getInsertTime());
            }
        }
        return previous;
    }
}
