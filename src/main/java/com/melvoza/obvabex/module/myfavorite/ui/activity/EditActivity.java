/*
 * Edits one saved favorite as a canvas of movable elements laid over a background image. onCreate
 * runs initViews before loadFavorite, because loading parses the favorite's JSON content and fills
 * the views and the container that initViews looks up. The background image is downloaded first if
 * it is absent, then shown through a WebView page sized to the image's aspect ratio. New elements
 * come from the container's long-press menu: text and marks are added directly, voice through a
 * dictation dialog whose partial results collect in resultMap, and images through an album-chooser
 * event followed by compression. currentElement tracks the element whose bounds are shown, and
 * saveFavorite rebuilds the item list from the container's children in their current order.
 */
package com.melvoza.obvabex.module.myfavorite.ui.activity;

import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.GsonUtil;
import app.util.JsonResultParser;
import app.prefs.PrefsHelper;
import app.ui.list.ColorClickListener;
import app.ui.list.SkinColorAdapter;
import app.ui2.BitmapBytes;
import app.display.DisplayUtils;
import app.favorite.FavoriteEntry;
import app.favorite.callback.FavoriteContentHolder;
import app.favorite.callback.FavoriteElementListener;
import app.paging.PagedList;
import model.AlbumItem;
import favorite.FavoriteStoreFactory;
import font.FontDownloader;
import config.ApiConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.dialog.PrivacyDialog;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContent;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContentItem;
import com.melvoza.obvabex.module.myfavorite.ui.dialog.GuidePage;
import com.melvoza.obvabex.module.myfavorite.ui.widget.FavoriteContainer;
import com.melvoza.obvabex.module.myfavorite.ui.widget.FavoriteContainerTrayLayout;
import com.melvoza.obvabex.module.myfavorite.ui.widget.FavoriteItemImage;
import com.melvoza.obvabex.module.myfavorite.ui.widget.FavoriteItemMark;
import com.melvoza.obvabex.module.myfavorite.ui.widget.FavoriteItemText;
import com.melvoza.obvabex.module.myfavorite.ui.widget.FavoriteItemVoice;
import com.melvoza.obvabex.module.myfavorite.ui.widget.MediaPlayView;
import com.melvoza.obvabex.module.myfavorite.ui.widget.base.AbsFavoriteElement;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.mobstat.StatService;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.nineoldandroids.view.ViewHelper;

import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import com.bumptech.glide.request.target.SimpleTarget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.transition.Transition;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import types.FavoriteTypeUtils;
import compress.ImageCompressor2;
import menu.ElementAddListener;
import menu.ElementMenuHelper;

public class EditActivity extends AppCompatActivity implements
        RecognizerDialogListener,
        ElementAddListener,
        FavoriteElementListener,
        InitListener,
        View.OnClickListener,
        ColorClickListener,
        FavoriteItemVoice.VoicePlayListener,
        FavoriteContainer.ContainerListener {
    private static final String TAG = EditActivity.class.getName();

    /**
     * Shared by the background download (progress and failure messages) and by the WebView page
     * load (loading message), so it must exist before initViews and loadFavorite run.
     */
    private TipDialog tipDialog;

    private EditText summaryEdit;
    private EditText titleEdit;
    private EditText keywordsEdit;
    private EditText descriptionEdit;
    private TextView fromText;
    private TextView dateText;

    /**
     * A LinkedHashMap, so values() walks entries in the order each sn key first arrived; a
     * repeated sn replaces its text but keeps its original position. It is cleared at the start of
     * every dictation.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    private FavoriteContent favoriteContent;
    /**
     * The element whose bounds are currently shown; tapping the container hides them, and
     * selecting another element hides the old one first.
     */
    private FavoriteContentHolder currentElement;
    private View readWebSiteView;
    private WebView backgroundWebView;
    private RecognizerDialog recognizerDialog; // 语音听写对象
    /**
     * Set anew on each dictation start; the recognizer writes its audio there, and the voice item
     * built in onResult keeps this name.
     */
    private String audioFileName;

    private Toolbar toolbar;
    private MediaPlayView mediaPlayView;

    private FavoriteContainerTrayLayout trayLayout;
    private FavoriteContainer favoriteContainer; // 存放FavoriteHolder元素的容器
    private RelativeLayout contentLayout;
    private SkinColorAdapter skinAdapter;
    private View skinView;

    private Favorite favorite;

    /**
     * True only when the content parsed and the favorite already has a positive id; saveFavorite
     * uses it to choose between save (update) and insert.
     */
    private boolean isExistingFavorite = false;

    /**
     * Called once a dictation finishes. The new voice element is placed at the container's last
     * touch point with bounds visible, and it becomes the current element.
     */
    private void addVoiceItem(FavoriteContentItem item) {
        final FavoriteItemVoice holder = new FavoriteItemVoice(this, true);
        holder.setOnElementEventListener(this);
        holder.setOnVoicePlayListener(this);
        holder.setBoundVisibility(View.VISIBLE);
        holder.setSkin(favoriteContent.getSkin());
        holder.setItem(item);

        ViewHelper.setX(holder, favoriteContainer.getTouchX());
        ViewHelper.setY(holder, favoriteContainer.getTouchY());
        favoriteContainer.addView(holder);
        currentElement = holder;
    }

    private void loadFavorite() {
        if (getIntent().getExtras() != null) {
            favorite = (Favorite) getIntent().getSerializableExtra("data");
            favorite.getContentJson();
            try {
                favoriteContent = GsonUtil.fromJsonClass(favorite.getContentJson(), FavoriteContent.class);
            } catch (Exception e) {
                e.getMessage();
            }
            if (favoriteContent == null) {
                favoriteContent = new FavoriteContent();
            } else {
                // Content that cannot be parsed is replaced with an empty FavoriteContent and
                // leaves isExistingFavorite false, so a later save inserts a new row rather than
                // updating.
                isExistingFavorite = (favorite.getId() > 0);
            }
        }

        // The background image lives in the resource directory under the content's file name; if
        // it is there it is shown at once, otherwise it is fetched from the server path relative
        // to the API base URL.
        final String backgroundPath = FileUtils.getResourceDir() + File.separator + favoriteContent.getFileName();
        if (FileUtils.isFileReadable(backgroundPath)) {
            // 如果背景图片文件存在
            loadBackground(backgroundPath);
        } else {
            // 如果背景图片文件存在不存在，则先下载文件，再加载背景图片
            FontDownloader.downloadFile(ApiConfig.baseUrl + File.separator + favoriteContent.getServerPath()
                    , FileUtils.getResourceDir()
                    , favoriteContent.getFileName()
                    , new FontDownloader.EmptyDownloadCallback() {
                        @Override
                        public void onDownloaded(File file) {
                            super.onDownloaded(file);
                            // The screen may have been left meanwhile: the file is kept for the
                            // next opening, and nothing is shown or loaded into the gone screen.
                            if (isDestroyed()) {
                                return;
                            }
                            // Passing 0 closes the progress dialog right away before the
                            // downloaded image is shown.
                            tipDialog.dismissDelayed(0);
                            final String backgroundPath = FileUtils.getResourceDir() + File.separator + favoriteContent.getFileName();
                            loadBackground(backgroundPath);
                        }

                        @Override
                        public void onProgress(float progress) {
                            super.onProgress(progress);
                            if (isDestroyed()) {
                                return;
                            }
                            // The float progress is cut to an integer, so 42.7 shows as 42%. The
                            // dialog is shown on the first progress callback only, since later
                            // calls find it already showing.
                            tipDialog.setMessage("下载进度" + (int) (progress) + "%");
                            if (!tipDialog.isShowing()) {
                                tipDialog.show();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            if (isDestroyed()) {
                                return;
                            }
                            tipDialog.setMessage("下载失败");
                            tipDialog.setType(3);
                            tipDialog.dismissDelayed(1000);
                        }
                    });
        }

        // Stored elements are rebuilt in list order, each with bounds hidden; an item whose type
        // matches none of the four checks is dropped from the canvas and so from the next save.
        // Mark elements get no skin, here and when the skin changes.
        if (favoriteContent.getContentItems() != null) {
            // 收藏要素集合
            for (FavoriteContentItem item : favoriteContent.getContentItems()) {
                if (FavoriteTypeUtils.isVoice(item.type)) {
                    final FavoriteItemVoice holder = new FavoriteItemVoice(this, true);
                    holder.setOnElementEventListener(this);
                    holder.setOnVoicePlayListener(this);
                    holder.setBoundVisibility(View.GONE);
                    holder.setSkin(favoriteContent.getSkin());
                    holder.setItem(item);
                    favoriteContainer.addView(holder);

                } else if (FavoriteTypeUtils.isImage(item.type)) {
                    final FavoriteItemImage holder = new FavoriteItemImage(this, true);
                    holder.setOnElementEventListener(this);
                    holder.setBoundVisibility(View.GONE);
                    holder.setSkin(favoriteContent.getSkin());
                    holder.setItem(item);
                    favoriteContainer.addView(holder);

                } else if (FavoriteTypeUtils.isMark(item.type)) {
                    final FavoriteItemMark holder = new FavoriteItemMark(this, true);
                    holder.setOnElementEventListener(this);
                    holder.setBoundVisibility(View.GONE);
                    holder.setItem(item);
                    favoriteContainer.addView(holder);

                } else if (FavoriteTypeUtils.isText(item.type)) {
                    final FavoriteItemText holder = new FavoriteItemText(this, true);
                    holder.setOnElementEventListener(this);
                    holder.setBoundVisibility(View.GONE);
                    holder.setSkin(favoriteContent.getSkin());
                    holder.setItem(item);
                    favoriteContainer.addView(holder);

                }
            }
        }

        if (!TextUtils.isEmpty(favoriteContent.getSummary())) {
            summaryEdit.setText(favoriteContent.getSummary());
        }

        if (!TextUtils.isEmpty(favoriteContent.getTitle())) {
            // The toolbar check only guards the first call; the else branch uses toolbar without a
            // check.
            if (this.toolbar != null)
                this.toolbar.setTitle(favoriteContent.getTitle());
            setTitle(favoriteContent.getTitle());
            titleEdit.setText(favoriteContent.getTitle());
        } else {
            toolbar.setTitle("");
        }

        // The literal string "null" is treated the same as empty, so it is never shown in the
        // field.
        if (!TextUtils.isEmpty(favoriteContent.getKeywords()) && !favoriteContent.getKeywords().equals("null")) {
            keywordsEdit.setText(favoriteContent.getKeywords());
        }

        if (!TextUtils.isEmpty(favoriteContent.getDescription()) && !favoriteContent.getDescription().equals("null")) {
            descriptionEdit.setText(favoriteContent.getDescription());
        }

        // The "read website" entry appears and becomes clickable only when the content has a URL;
        // onClick opens it with a VIEW intent.
        if (!TextUtils.isEmpty(favoriteContent.getUrl())) {
            readWebSiteView.setVisibility(View.VISIBLE);
            readWebSiteView.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(favoriteContent.getFrom())) {
            fromText.setVisibility(View.VISIBLE);
            fromText.setText(favoriteContent.getFrom());
        }

        // The favorite's creation time is shown as year.month.day with dots as separators.
        dateText.setText(DateFormat.format("yyyy.MM.dd", favorite.getCreateTime()));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        readWebSiteView = findViewById(R.id.readWebSite);
        summaryEdit = findViewById(R.id.summary);
        titleEdit = findViewById(R.id.title);
        keywordsEdit = findViewById(R.id.keywords);
        descriptionEdit = findViewById(R.id.description);
        fromText = findViewById(R.id.from);
        dateText = findViewById(R.id.date);
        mediaPlayView = findViewById(R.id.media_play);

        final RecyclerView recyclerView = findViewById(R.id.rv_grid_view);

        skinAdapter = new SkinColorAdapter(this, this);
        recyclerView.setAdapter(skinAdapter);

        trayLayout = findViewById(R.id.favorite_container_tray);
        favoriteContainer = trayLayout.getFavoriteContainer();

        skinView = findViewById(R.id.skin_view);
        skinView.setOnClickListener(this);
        favoriteContainer.setOnContainerListener(this);
        contentLayout = findViewById(R.id.favorite_content_layout);

        backgroundWebView = findViewById(R.id.favorite_background_content);
        WebSettings settings = backgroundWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The page load shows a loading dialog when it starts. The page signals it is ready by
        // navigating to a URL with the scheme callback-dom-loaded. That navigation is intercepted
        // (returning true keeps the WebView where it is), and the dialog closes after 1000 ms. Any
        // other URL loads normally.
        backgroundWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                tipDialog.setMessage("数据加载中...");
                tipDialog.setType(1);
                tipDialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("callback-dom-loaded".equalsIgnoreCase(uri.getScheme())) {
                    tipDialog.dismissDelayed(1000);
                    return true;
                }
                return false;
            }
        });

        // 允许页面读取本地文件
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
    }

    /**
     * Shows the throwable's message as a long toast; used when image compression fails.
     */
    private void showError(Throwable throwable) {
        final String error = throwable.getMessage();
        final Context context = getBaseContext();
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
    }

    /**
     * Ends the compression stream without emitting, so after the toast no image is added and the
     * subscriber's error handler is not reached.
     */
    private static Observable<File> emptyOnError(Throwable throwable) {
        return Observable.empty();
    }

    /**
     * Returns Unit so it can be handed to PrivacyDialog as a Kotlin callback. The recognizer
     * dialog is created once and reused; sample rate and format are set only when it is created,
     * but the audio path is set on every call so each dictation writes its own .wav file.
     */
    private Unit startVoiceRecognition() {
        // 生成 audio 文件名
        this.audioFileName = FileUtils.generateFileName(".wav");
        // 拼接路径
        String fullPath = FileUtils.getResourceDir() + File.separator + this.audioFileName;
        // 上次识别结果清空
        resultMap.clear();
        if (this.recognizerDialog == null) {
            this.recognizerDialog = new RecognizerDialog(this, this);
            // 设置听写参数
            this.recognizerDialog.setParameter("sample_rate", "16000");
            this.recognizerDialog.setParameter("audio_format", "wav");
        }
        this.recognizerDialog.setListener(this);
        this.recognizerDialog.setParameter("asr_audio_path", fullPath);
        this.recognizerDialog.show();
        return Unit.INSTANCE;
    }

    /**
     * No-op callback handed to PrivacyDialog as the second action next to starting dictation.
     */
    private static Unit unit() {
        return Unit.INSTANCE;
    }

    /**
     * Loads the background at its original size (Integer.MIN_VALUE is Glide's original-size
     * marker). It then sizes the content layout, tray and WebView to the screen width with the
     * image's aspect ratio, and loads the HTML page that draws the image.
     */
    private void loadBackground(final String backgroundPath) {
        GlideKt.withActivity(this)
                .asBitmap()
                .load("file://" + backgroundPath)
                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    private void loadHtml(String url, int width, int height) {
                        // The four %s slots receive, in order, the image path, width, height and
                        // current milliseconds; the time value gives each load a distinct URL.
                        url = String.format(url, backgroundPath, width, height, DateUtils3.getCurrentMillis());
                        backgroundWebView.loadUrl(url);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        final int screenWidth = App.screenWidth;
                        // Height scales with the width ratio: a 1000×2000 bitmap on a
                        // 1080-pixel-wide screen gives 2000 × 1080 / 1000 = 2160. Integer division
                        // truncates.
                        final int screenHeight = bitmap.getHeight() * screenWidth / bitmap.getWidth();
                        // 设置收藏要素容器大小
                        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));
                        // 设置收藏要素容器大小
                        trayLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
                        // 设置背景图片大小
                        backgroundWebView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
                        {
                            String url = "file:///android_asset/quill/myfavorite.html?local=file://%s&width=%s&height=%s&time=%s";
                            url = String.format(url, backgroundPath, screenWidth, screenHeight, DateUtils3.getCurrentMillis());
                        }
                        // 加载 html
                        runOnUiThread(() -> loadHtml("file:///android_asset/quill/myfavorite.html?local=file://%s&width=%s&height=%s&time=%s", screenWidth, screenHeight));
                        // A thumbnail is made only when the content has none yet. extractThumbnail
                        // crops the centre to 170×170, and the result is stored as an encoded
                        // string on the content, saved with it.
                        if (TextUtils.isEmpty(favoriteContent.getThumbnail())) {
                            // 保存背景图片缩略图
                            Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bitmap, 170, 170);
                            String earlyBackground = BitmapBytes.encode(thumbImage);
                            favoriteContent.setThumbnail(earlyBackground);
                        }
                    }
                });


    }

    /**
     * Stores one partial result keyed by its sn field. If the JSON cannot be parsed, sn stays null
     * and the text goes under the null key, which the map allows.
     */
    private void collectVoiceResult(RecognizerResult results) {
        final String text = JsonResultParser.parseResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultMap.put(sn, text);
    }

    /**
     * Copies the four text fields and the container's children back into favoriteContent,
     * serializes it into the favorite, then stores it locally and queues a background sync.
     */
    private void saveFavorite() {
        favoriteContent.setSummary(summaryEdit.getText().toString());
        favoriteContent.setTitle(titleEdit.getText().toString());
        favoriteContent.setKeywords(keywordsEdit.getText().toString());
        favoriteContent.setDescription(descriptionEdit.getText().toString());

        int childCount = favoriteContainer.getChildCount();
        if (favoriteContent.getContentItems() != null) {
            favoriteContent.getContentItems().clear();
        } else {
            favoriteContent.setContentItems(new ArrayList<>());
        }

        // Items are saved in child order. onElementSelected moves a selected element to the end,
        // so elements touched last are saved last. Each child is cast to FavoriteContentHolder.
        for (int i = 0; i < childCount; i++) {
            FavoriteContentHolder element = (FavoriteContentHolder) favoriteContainer.getChildAt(i);
            FavoriteContentItem item = element.getContentItem();
            favoriteContent.getContentItems().add(item);
        }

        // 保存数据记录
        final String formStr = GsonUtil.toJson2(favoriteContent);
        favorite.setContentJson(formStr);
        final String json = GsonUtil.toJson2(favoriteContent);
        if (json.length() > 0) {
            favorite.setContentJson(json);
            // An existing favorite is saved in place; only when that succeeds is a sync queued, as
            // an update if it has a positive sid and as an add otherwise. The event with code 3 is
            // posted whether or not the save succeeded.
            if (isExistingFavorite) {
                if (FavoriteStoreFactory.create().save(favorite)) {
                    if (favorite.getSid() > 0) {
                        DataOperateIntentService.startFavoriteUpdate(this, favorite);
                    } else {
                        DataOperateIntentService.startFavoriteAdd(this, favorite);
                    }
                }
                EventBus.getDefault().post(new FavoriteEntry(3, null));
            } else {
                // A new favorite receives its row id only if insert returns a positive id; only
                // then is an add queued. The event with code 1 is posted in both cases.
                int insertRowId = FavoriteStoreFactory.create().insert(favorite);// 保存到本地
                if (insertRowId > 0) {
                    favorite.setId(insertRowId);
                    DataOperateIntentService.startFavoriteAdd(this, favorite);
                }
                EventBus.getDefault().post(new FavoriteEntry(1, null));
            }
        }
    }

    //提示标签淡出后隐藏
    private void showTipAnimation() {
        final View tipView = findViewById(R.id.tip);
        // Fades the tip from fully opaque to transparent over 6.5 seconds. Without fillAfter the
        // view would snap back at the end, so the listener hides it with GONE.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        alphaAnimation.setDuration(6500);

        tipView.clearAnimation();
        tipView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipView.setVisibility(View.GONE);
            }
        });
    }

    //打开相册选择图片
    private void openAlbumChooser() {
        // The chosen image does not come back here; it arrives as a PagedList event handled by
        // onAlbumMultiChooseEvent.
        AlbumMultiChooseActivity.startAlbumChoose(this, 1, true, false);
    }

    @Override
    public void onInit(int i) {
        new StringBuilder().append("SpeechRecognizer init() code = ").append(i);
        if (i != 0) {
            new StringBuilder().append("初始化失败，错误码：").append(i);
        }
    }

    @Override
    public void onAddItem(int position, int type) {
        if (type == 4) {
            final EditActivity self = this;
            PrivacyDialog.showPrivacyDialog(this, () -> self.startVoiceRecognition(), () -> unit());
        } else if (type == 5) {
            final FavoriteContentItem item = new FavoriteContentItem();
            item.type = "text";

            FavoriteItemText holder = new FavoriteItemText(this, true);
            holder.setOnElementEventListener(this);
            holder.setBoundVisibility(View.VISIBLE);
            holder.setSkin(favoriteContent.getSkin());
            holder.setItem(item);
            ViewHelper.setX(holder, favoriteContainer.getTouchX());
            ViewHelper.setY(holder, favoriteContainer.getTouchY());
            favoriteContainer.addView(holder);

            this.currentElement = holder;
        } else if (type == 6) {
            final FavoriteContentItem item = new FavoriteContentItem();
            item.type = "mark";

            FavoriteItemMark holder = new FavoriteItemMark(this, true);
            holder.setOnElementEventListener(this);
            holder.setBoundVisibility(View.VISIBLE);
            holder.setItem(item);

            ViewHelper.setX(holder, favoriteContainer.getTouchX());
            ViewHelper.setY(holder, favoriteContainer.getTouchY());
            favoriteContainer.addView(holder);

            this.currentElement = holder;
        } else if (type == 7) {
            openAlbumChooser();
        }
    }

    @Override
    public void onElementDeleted(final AbsFavoriteElement element) {
        // Once removed from the container the element is no longer collected by saveFavorite.
        favoriteContainer.removeView(element);
    }

    public void hideSkinView() {
        skinView.setVisibility(View.GONE);
    }

    public void showSkinView() {
        skinView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(int position) {
        String colorName = skinAdapter.getColorName(position);
        int childCount = favoriteContainer.getChildCount();
        if (!TextUtils.isEmpty(colorName)) {
            favoriteContent.setSkin(colorName);
            for (int i = 0; i < childCount; i++) {
                View view = favoriteContainer.getChildAt(i);
                if (view instanceof FavoriteItemText) {
                    ((FavoriteItemText) view).setSkin(colorName);

                } else if (view instanceof FavoriteItemVoice) {
                    ((FavoriteItemVoice) view).setSkin(colorName);

                } else if (view instanceof FavoriteItemImage) {
                    ((FavoriteItemImage) view).setSkin(colorName);

                }
            }
        }
        hideSkinView();
    }

    @Override
    public void onContainerTap(FavoriteContainer container) {
        // Only hides the bounds; currentElement keeps pointing at the same element.
        if (currentElement != null) {
            currentElement.setBoundVisibility(View.GONE);
        }
    }

    @Override
    public void onPlay(String fileName) {
        // Voice files are resolved in the resource directory, where dictation writes them.
        final String albumFile = FileUtils.getResourceDir() + File.separator + fileName;
        mediaPlayView.setPlayPath(albumFile);
        mediaPlayView.fadeIn();
        mediaPlayView.play();
    }

    @Override
    public void onElementSelected(final AbsFavoriteElement element) {
        // bringChildToFront moves the element to the end of the child list, so it draws on top and
        // is saved last.
        favoriteContainer.bringChildToFront(element);

        if (currentElement != null) {
            if (element != currentElement) {
                currentElement.setBoundVisibility(View.GONE);
            }
        }
        currentElement = element;
        element.setBoundVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseEvent(PagedList data) {
        if (1851 == data.getTotal() && 1850 == data.getPage() && CollectionUtils.isNotEmpty(data.getItems())) {
            final EditActivity self = this;
            AlbumItem albumItem = CollectionUtils.getFirstOrNull(data.getItems());
            final File src = albumItem.getFile();
            final String name = src.getName();
            // The extension keeps its leading dot and is reused for the generated target name, so
            // the source file name must contain a dot.
            final String extension = name.substring(name.lastIndexOf("."));
            final String targetPath =
                    FileUtils.getResourceDir() + File.separator + FileUtils.generateFileName(extension);
            // Compression runs on the io scheduler and delivers on the main thread. A failure
            // shows a toast and then ends the stream empty, so addImageItem runs only for a
            // compressed file.
            ImageCompressor2
                    .with(this)
                    .load(src)
                    .output(new File(targetPath))
                    .level(3)
                    .keepOriginal(albumItem.getQuality())
                    .compress()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(e -> self.showError(e))
                    .onErrorResumeNext(e -> emptyOnError(e))
                    .subscribe(destination -> self.addImageItem(destination),
                            err -> Timber.e(err));
        }
    }

    private void addImageItem(File destination) {
        // Nothing is added if the compressed output does not exist. Image elements start with
        // bounds hidden, unlike new text and mark elements.
        if (destination.exists()) {
            final FavoriteContentItem item = new FavoriteContentItem();
            item.fileName = destination.getName();
            // The server path is the images date directory followed by the same generated file
            // name as the local copy.
            item.serverPath = FileUtils.getImagesDatePath()
                    + destination.getName();
            item.type = "photo";

            FavoriteItemImage holder = new FavoriteItemImage(this, true);
            holder.setOnElementEventListener(this);
            holder.setBoundVisibility(View.GONE);
            holder.setSkin(favoriteContent.getSkin());
            holder.setScreenWidth(DisplayUtils.getScreenWidth(this));
            holder.setItem(item);

            favoriteContainer.addView(holder);
            holder.setItem(item);
            ViewHelper.setX(holder, favoriteContainer.getTouchX());
            ViewHelper.setY(holder, favoriteContainer.getTouchY());
            currentElement = holder;
        }
    }

    @Override
    public void onClick(View v) {
        // The website entry opens the content URL in whatever app handles a VIEW intent; a tap on
        // the skin panel background closes it.
        final int id = v.getId();
        if (id == R.id.readWebSite) {
            final Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(favoriteContent.getUrl());
            intent.setData(uri);
            startActivity(intent);
        } else if (id == R.id.skin_view) {
            hideSkinView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // tipDialog and toolbar are set before initViews and loadFavorite because both use them.
        tipDialog = new TipDialog(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);

        initViews();
        loadFavorite();
        showTipAnimation();// 提示标签淡出

        // 编辑页引导
        boolean visited = PrefsHelper.getBooleanOrLegacy(this, "first_edit_page_guide", false);
        if (!visited) {
            GuidePage.newInstance(1).show(getSupportFragmentManager(), "EditPageGuide");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // EventBus registration is undone here rather than in onPause, so album events can still
        // arrive while the activity is paused.
        EventBus.getDefault().unregister(this);

        this.backgroundWebView.destroyDrawingCache();
        // The WebView is destroyed and its reference cleared; the download callbacks check
        // isDestroyed before touching any views.
        this.backgroundWebView.destroy();
        this.backgroundWebView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuId = item.getItemId();
        if (menuId == R.id.action_skin) {
            if (skinView.getVisibility() == View.VISIBLE) {
                hideSkinView();
            } else {
                showSkinView();
            }
        } else if (menuId == R.id.action_save) {
            // The save entry is disabled before the synchronous save so a second tap cannot save
            // again before finish takes effect.
            item.setEnabled(false);
            saveFavorite();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the statistics page view that onResume starts under the same page name.
        StatService.onPageEnd(this, "收藏编辑");
    }

    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        // Results are gathered up to and with the final callback's. They are then joined in the order
        // each sn first arrived, and attached to the .wav file named when dictation started.
        if (isLast) {
            collectVoiceResult(results);
            final StringBuilder builder = new StringBuilder();
            for (String message : resultMap.values()) {
                builder.append(message);
            }

            {
                FavoriteContentItem contentItem = new FavoriteContentItem();
                // Dictated text gets a white colour and the default font. The stored file and
                // server path both reuse audioFileName, so the item points at the audio recorded
                // for this dictation.
                contentItem.color = "#ffffff";
                contentItem.type = "voice";
                contentItem.fontType = "default";
                contentItem.text = builder.toString();
                contentItem.fileName = this.audioFileName;
                contentItem.serverPath = FileUtils.getVoiceDatePath()
                        + this.audioFileName;
                this.addVoiceItem(contentItem);
            }
        } else {
            collectVoiceResult(results);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "收藏编辑");
        // onResume runs on every return to the screen, so the check keeps the subscriber from
        // being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onContainerLongPress(FavoriteContainer container) {
        // Shows the add-element menu at the raw touch coordinates; the chosen entry comes back
        // through onAddItem.
        ElementMenuHelper.getInstance().showMenu(this, container, container.getRawX(), container.getRawY(), this);
    }

    @Override
    public void onSwipeLeft() {

    }

    @Override
    public void onSwipeRight() {

    }

    @Override
    public void onError(SpeechError speechError) {

    }
}
