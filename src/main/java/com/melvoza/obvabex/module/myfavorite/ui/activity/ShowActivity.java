/*
 * Shows one saved favorite read-only: it takes the Favorite from the intent, or rereads it from
 * the store when it has no server id, parses its JSON content, and fills the header views. It also
 * draws the background image into a WebView page sized to the screen width and adds one element
 * view plus one hidden side marker per content item to the container. Swiping right hides the
 * elements and shows the markers; swiping left or tapping a marker reverses that. Sharing needs a
 * login and a server id, registers the share with the server, then opens a popup whose platform
 * results come back through a Handler. onCreate must build tipDialog and call initViews before
 * loadContent, since loadContent and the WebView client write into those objects, and EventBus
 * events with index 1, 3 or 4 rebuild the page through reloadFavorite.
 */
package com.melvoza.obvabex.module.myfavorite.ui.activity;

import app.util.DateUtils3;
import app.util.GsonUtil;

import config.ApiConfig;
import callback.ResultCallback;

import app.crypto.DesEncryptor;
import app.favorite.FavoriteEntry;
import types.FavoriteTypeUtils;
import favorite.FavoriteStoreFactory;
import app.share.ShareHelper;
import app.share.ui.SharePopup;
import app.net.api.ShareApi;
import app.favorite.callback.FavoriteElementListener;
import app.ui2.BitmapBytes;
import app.ui2.ToastUtils;
import app.prefs.PrefsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import font.FontDownloader;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.melvoza.obvabex.App;
import app.sql.ImageLoader;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.database.model.Share;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.dialog.TipDialog;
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
import com.melvoza.obvabex.module.myfavorite.ui.widget.SideView;
import com.melvoza.obvabex.module.myfavorite.ui.widget.base.AbsFavoriteElement;
import com.melvoza.obvabex.module.photo.activity.ImagePreviewActivity;
import com.melvoza.obvabex.module.share.ShareModel;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.mobstat.StatService;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowActivity extends AppCompatActivity implements View.OnClickListener, FavoriteElementListener, FavoriteItemVoice.VoicePlayListener, FavoriteContainer.ContainerListener {
    private static final String TAG = ShowActivity.class.getName();
    private FavoriteContainer container;
    private FavoriteContainerTrayLayout trayLayout;
    private TextView titleView, summaryView, keywordsView, descriptionView, fromView, dateView;
    private View readWebSiteButton;
    private Favorite favorite;
    private FavoriteContent favoriteContent;
    /**
     * Markers for the element views and the share button; the same views are also children of
     * container, and the list is cleared at the start of each loadContent.
     */
    private List<SideView> sideViews = new ArrayList<>();
    private AppCompatImageView shareButton;
    private MediaPlayView mediaPlayView;
    private ShareApi shareApi;
    private Toolbar toolbar;
    private SharePopup sharePopup;
    private RelativeLayout contentLayout;
    private WebView backgroundWebView;
    private String localPath;
    /**
     * One dialog shared by download progress, download failure and the WebView's loading state, so
     * each use resets its message and type before showing.
     */
    private TipDialog tipDialog;
    /** This page's image loads, taken while it lives: Glide refuses a page being destroyed. */
    private RequestManager imageRequests;

    /**
     * Builds the whole page from the intent's "data" extra: background file, share-button skin,
     * element views with their markers, then the optional header texts and the date;
     * reloadFavorite calls it again after clearing the tray.
     */
    private void loadContent() {
        if (getIntent().getExtras() != null) {
            favorite = (Favorite) getIntent().getSerializableExtra("data");
            if (favorite != null) {
                // A favorite with server id 0 is reread from the local store by its local id, so
                // the stored copy is shown instead of the serialized extra; a store miss yields
                // null and closes the page below.
                if (favorite.getSid() == 0) {
                    favorite = FavoriteStoreFactory.create().getById(favorite.getId());
                }
            }
            // With no favorite there is nothing to show, so the activity finishes and the rest of
            // the method is skipped.
            if (favorite == null) {
                finish();
                return;
            }
            String jsonString = favorite.getContentJson();
            try {
                favoriteContent = GsonUtil.fromJsonClass(jsonString, FavoriteContent.class);
            } catch (Exception e) {
                jsonString = e.getMessage();
            }
        }

        // The background is looked up in the resource dir under its file name; when readable it is
        // drawn at once, otherwise it is downloaded into that same dir under that same name, so a
        // later opening finds it locally.
        String localPath1 = FileUtils.getResourceDir() + File.separator + favoriteContent.getFileName();
        if (FileUtils.isFileReadable(localPath1)) {
            localPath = localPath1;
            loadBackgroundImage();
        } else {
            // Until the download finishes, localPath holds the remote URL built from baseUrl and
            // the content's server path.
            localPath = ApiConfig.baseUrl + File.separator + favoriteContent.getServerPath();
            FontDownloader.downloadFile(localPath, FileUtils.getResourceDir(), favoriteContent.getFileName(), new FontDownloader.EmptyDownloadCallback() {
                @Override
                public void onDownloaded(File newFile) {
                    super.onDownloaded(newFile);
                    // The page may have been left meanwhile: the file is kept for the next
                    // opening, and nothing is shown or loaded into the gone page.
                    if (isDestroyed()) {
                        return;
                    }
                    // A delay of 0 closes the progress dialog as soon as the file has arrived.
                    tipDialog.dismissDelayed(0);
                    // Unless the downloaded file's absolute path starts with "file", localPath is
                    // switched from the remote URL to the local resource-dir path before the image
                    // is drawn.
                    if (!newFile.getAbsolutePath().startsWith("file")) {
                        localPath = FileUtils.getResourceDir() + File.separator + favoriteContent.getFileName();
                    }
                    loadBackgroundImage();
                }

                @Override
                public void onProgress(float progress) {
                    super.onProgress(progress);
                    if (isDestroyed()) {
                        return;
                    }
                    // Progress is truncated to a whole percent: 42.7 shows as "下载进度42%". The
                    // dialog is shown on the first progress report only, since later calls find it
                    // showing.
                    tipDialog.setMessage("下载进度" + (int) progress + "%");
                    if (!tipDialog.isShowing()) {
                        tipDialog.show();
                    }
                }

                @Override
                public void onError(String msg) {
                    if (isDestroyed()) {
                        return;
                    }
                    tipDialog.setMessage("下载失败");
                    // The failure message stays up for 1000 ms before the dialog closes; no retry
                    // is started.
                    tipDialog.setType(3);
                    tipDialog.dismissDelayed(1000);
                }
            });
        }

        // The share icon follows the skin: skin "red" looks up the drawable "selector_share_red".
        // getIdentifier returns 0 for an unknown name, which falls back to the black selector.
        int skinId = getResources().getIdentifier(String.format("selector_share_%s", favoriteContent.getSkin()), "drawable", getPackageName());
        if (skinId > 0) {
            shareButton.setImageResource(skinId);
        } else {
            shareButton.setImageResource(R.drawable.selector_share_black);
        }
        // Cleared here because reloadFavorite runs this method again; otherwise markers of the
        // previous content would stay in the list.
        sideViews.clear();
        if (favoriteContent.getContentItems() != null) {
            // Each known item type becomes one element view plus one marker placed at that
            // element's vertical position; items of any other type are skipped. Mark items get no
            // element listener and no skin.
            for (FavoriteContentItem item : favoriteContent.getContentItems()) {
                if (FavoriteTypeUtils.isVoice(item.type)) {
                    final String fileName = item.fileName;
                    final String serverPath = item.serverPath;
                    String path = FileUtils.getResourceDir() + File.separator + fileName;
                    // A missing voice file is fetched in the background with an empty callback,
                    // into the resource dir where onPlay later looks for it; it is fetched from
                    // resourceBaseUrl rather than baseUrl.
                    if (!FileUtils.isFileReadable(path)) {
                        final String url = ApiConfig.resourceBaseUrl + File.separator + serverPath;
                        FontDownloader.downloadFile(url, FileUtils.getResourceDir(), fileName, new FontDownloader.EmptyDownloadCallback());
                    }
                    // The false argument is passed to each element view built here; every element
                    // starts with its bounds hidden.
                    FavoriteItemVoice itemVoice = new FavoriteItemVoice(this, false);
                    itemVoice.setBoundVisibility(View.GONE);
                    itemVoice.setIsShow(View.GONE);
                    itemVoice.setSkin(favoriteContent.getSkin());
                    itemVoice.setItem(item);
                    itemVoice.setOnElementEventListener(this);
                    itemVoice.setOnVoicePlayListener(this);
                    container.addView(itemVoice);

                    // The marker takes the element's placeY, so both sit at the same height on the
                    // container.
                    SideView sideView = createSideView(R.drawable.ic_action_voice, favoriteContent.getSkin(), itemVoice.getPlaceY());
                    container.addView(sideView);
                    sideViews.add(sideView);
                } else if (FavoriteTypeUtils.isImage(item.type)) {
                    FavoriteItemImage itemImage = new FavoriteItemImage(this, false);
                    itemImage.setBoundVisibility(View.GONE);
                    itemImage.setSkin(favoriteContent.getSkin());
                    itemImage.setItem(item);
                    itemImage.setOnElementEventListener(this);
                    container.addView(itemImage);

                    SideView sideView = createSideView(R.drawable.ic_action_photo, favoriteContent.getSkin(), itemImage.getPlaceY());
                    container.addView(sideView);
                    sideViews.add(sideView);
                } else if (FavoriteTypeUtils.isMark(item.type)) {
                    FavoriteItemMark itemMark = new FavoriteItemMark(this, false);
                    itemMark.setBoundVisibility(View.GONE);
                    itemMark.setItem(item);
                    container.addView(itemMark);

                    SideView sideView = createSideView(R.drawable.ic_action_mark, favoriteContent.getSkin(), itemMark.getPlaceY());
                    container.addView(sideView);
                    sideViews.add(sideView);
                } else if (FavoriteTypeUtils.isText(item.type)) {
                    FavoriteItemText itemText = new FavoriteItemText(this, false);
                    itemText.setBoundVisibility(View.GONE);
                    itemText.setIsShow(View.GONE);
                    itemText.setSkin(favoriteContent.getSkin());
                    itemText.setItem(item);
                    itemText.setOnElementEventListener(this);
                    container.addView(itemText);

                    SideView sideView = createSideView(R.drawable.ic_action_text, favoriteContent.getSkin(), itemText.getPlaceY());
                    container.addView(sideView);
                    sideViews.add(sideView);
                }
            }
        }

        // The share button's Y is known only after layout, so its marker is created in a one-shot
        // listener; removing the listener on its first call adds exactly one share marker per
        // loadContent.
        shareButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                shareButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                //分享按钮的侧边浮层
                SideView sideView = createSideView(R.drawable.ic_action_share, favoriteContent.getSkin(), ViewHelper.getY(shareButton));
                container.addView(sideView);
                sideViews.add(sideView);
            }
        });

        // Each optional header text is shown only when non-empty; keywords and description are
        // also skipped when they hold the literal string "null".
        if (!TextUtils.isEmpty(favoriteContent.getSummary())) {
            summaryView.setText(favoriteContent.getSummary());
            summaryView.setVisibility(View.VISIBLE);
        }

        // A title goes both to the toolbar and to the title view; without one, the toolbar title
        // is set to empty.
        if (!TextUtils.isEmpty(favoriteContent.getTitle())) {
            if (toolbar != null) {
                toolbar.setTitle(favoriteContent.getTitle());
            }
            titleView.setText(favoriteContent.getTitle());
            titleView.setVisibility(View.VISIBLE);
        } else {
            toolbar.setTitle("");
        }

        if (!TextUtils.isEmpty(favoriteContent.getKeywords()) && !favoriteContent.getKeywords().equals("null")) {
            keywordsView.setText(favoriteContent.getKeywords());
            keywordsView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(favoriteContent.getDescription()) && !favoriteContent.getDescription().equals("null")) {
            descriptionView.setText(favoriteContent.getDescription());
            descriptionView.setVisibility(View.VISIBLE);
        }

        // The read-website button is wired only when a URL exists; onClick opens it with an
        // ACTION_VIEW intent.
        if (!TextUtils.isEmpty(favoriteContent.getUrl())) {
            readWebSiteButton.setVisibility(View.VISIBLE);
            readWebSiteButton.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(favoriteContent.getFrom())) {
            fromView.setVisibility(View.VISIBLE);
            fromView.setText(favoriteContent.getFrom());
        }

        // The favorite's creation time is shown as year, month and day joined by dots.
        dateView.setText(DateFormat.format("yyyy.MM.dd", favorite.getCreateTime()));
    }

    /**
     * Paired with the unregister in onDestroy; registration has to happen once per activity, so it
     * is called only from onCreate.
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Finds the views used by loadContent and sets up the background WebView; it must run before
     * loadContent.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initViews() {
        trayLayout = findViewById(R.id.favorite_container_tray);
        // The container comes from the tray rather than from its own id; every element view and
        // marker is added to it.
        container = trayLayout.getFavoriteContainer();
        readWebSiteButton = findViewById(R.id.readWebSite);
        titleView = findViewById(R.id.title);
        keywordsView = findViewById(R.id.keywords);
        descriptionView = findViewById(R.id.description);
        fromView = findViewById(R.id.from);
        summaryView = findViewById(R.id.summary);
        dateView = findViewById(R.id.date);
        shareButton = findViewById(R.id.share);
        mediaPlayView = findViewById(R.id.media_play);
        shareButton.setOnClickListener(this);
        // Swipe callbacks from the container toggle between the elements and the markers through
        // setSideViewsVisible.
        container.setOnContainerListener(this);

        contentLayout = findViewById(R.id.favorite_content_layout);
        backgroundWebView = findViewById(R.id.favorite_background_content);
        backgroundWebView.getSettings().setJavaScriptEnabled(true);
        // The client shows the loading dialog each time a page starts and closes it when the page
        // signals a finished DOM.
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
                // the page reports a finished DOM through this scheme
                Uri uri = Uri.parse(url);
                // The page reports readiness by navigating to the callback-dom-loaded scheme;
                // returning true cancels that navigation so the page stays, while any other URL
                // loads in the WebView as usual.
                if ("callback-dom-loaded".equalsIgnoreCase(uri.getScheme())) {
                    // The loading dialog stays visible for another 1000 ms after the DOM report.
                    tipDialog.dismissDelayed(1000);
                    return true;
                } else {
                    return false;
                }
            }
        });
        WebSettings webSettings = backgroundWebView.getSettings();
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
    }

    /**
     * Decodes the background image, sizes the layouts to the screen width, loads the drawing page
     * with that size, and on the first display stores a thumbnail in the favorite.
     */
    private void loadBackgroundImage() {
        ImageLoader.withActivity(this)
                .asBitmap()
                .load("file://" + localPath)
                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    private void loadPage(String addressTemplate, int width, int height) {
                        // The template takes the local path, width, height and the current millis,
                        // so the URL differs on each call.
                        backgroundWebView.loadUrl(String.format(addressTemplate, localPath, width, height, DateUtils3.getCurrentMillis()));
                    }

                    @Override
                    public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> glideAnimation) {
                        final int newWidth = App.screenWidth;
                        // Height keeps the bitmap's aspect ratio at screen width: a 1000x2000
                        // bitmap on a 1080-wide screen gives 2000*1080/1000 = 2160. The
                        // multiplication comes first so integer division does not lose the
                        // fraction early.
                        final int newHeight = resource.getHeight() * newWidth / resource.getWidth();
                        // Content layout, tray and WebView all get the scaled height so the page
                        // and the elements over it share one coordinate space.
                        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(newWidth, newHeight));
                        trayLayout.setLayoutParams(new RelativeLayout.LayoutParams(newWidth, newHeight));
                        backgroundWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight));

                        final String address = String.format("file:///android_asset/quill/myfavorite.html?local=file://%s&width=%s&height=%s&time=%s",
                                localPath, newWidth, newHeight, DateUtils3.getCurrentMillis());
                        runOnUiThread(() -> loadPage("file:///android_asset/quill/myfavorite.html?local=file://%s&width=%s&height=%s&time=%s",
                                newWidth, newHeight));
                        //save content json with thumbnail
                        if (TextUtils.isEmpty(favoriteContent.getThumbnail())) {
                            Bitmap thumbnail170 = ThumbnailUtils.extractThumbnail(resource, 170, 170);
                            String encodedBase64 = BitmapBytes.encode(thumbnail170);
                            favoriteContent.setThumbnail(encodedBase64);
                            String contentJson = GsonUtil.toJson2(favoriteContent);
                            favorite.setContentJson(contentJson);
                            // The sync service runs only after a successful local save: an update
                            // when the favorite already has a server id, otherwise an add.
                            if (FavoriteStoreFactory.create().save(favorite)) {
                                if (favorite.getSid() > 0) {
                                    DataOperateIntentService.startFavoriteUpdate(ShowActivity.this, favorite);
                                } else {
                                    DataOperateIntentService.startFavoriteAdd(ShowActivity.this, favorite);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Creates a hidden marker with the given icon and skin at placeY. X is the screen width minus
     * 80% of the side width: with a side width of 100 on a 1080 screen, x is 1000, so 80 px show
     * and 20 px lie off-screen.
     */
    private SideView createSideView(int sideViewIcon, String skin, float placeY) {
        SideView sideView = new SideView(this);
        sideView.setSkin(skin);
        sideView.setIcon(sideViewIcon);
        sideView.setX(App.screenWidth - (int) (sideView.getSideWidth() * 0.8));
        sideView.setY(placeY);
        sideView.setVisibility(View.GONE);
        // Markers made here have no id (View.NO_ID is -1), so onClick sends their taps to its else
        // branch, which hides them again.
        sideView.setOnClickListener(this);
        return sideView;
    }

    /**
     * Rereads the favorite by local id and puts it back into the intent, because loadContent reads
     * its data only from the intent extra; the tray is cleared first so the rebuild does not stack
     * old views.
     */
    private void reloadFavorite() {
        favorite = FavoriteStoreFactory.create().getById(favorite.getId());
        getIntent().putExtra("data", favorite);
        trayLayout.clearBackground();
        trayLayout.clearContainer();
        loadContent();
    }

    /**
     * show tip animation
     */
    private void showTipAnimation() {
        // The tip fades from fully opaque to transparent over 6.5 seconds and is then set to GONE,
        // so it takes no space afterwards.
        final View tip = findViewById(R.id.tip);
        final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(6500);
        tip.clearAnimation();
        tip.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tip.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onElementDeleted(AbsFavoriteElement element) {

    }

    /**
     * Swaps visibility among all container children: markers shown and elements hidden, or the
     * reverse. The share button's parent is hidden while the markers are shown; the share marker
     * counts as a child, so it follows the markers.
     */
    private void setSideViewsVisible(boolean visible) {
        int count = container.getChildCount();
        if (visible) {
            for (int i = 0; i < count; i++) {
                View child = container.getChildAt(i);
                if (child instanceof SideView) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
            ((View) shareButton.getParent()).setVisibility(View.GONE);
        } else {
            for (int i = 0; i < count; i++) {
                View child = container.getChildAt(i);
                if (child instanceof SideView) {
                    child.setVisibility(View.GONE);
                } else {
                    child.setVisibility(View.VISIBLE);
                }
            }
            ((View) shareButton.getParent()).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onContainerTap(FavoriteContainer container) {

    }

    @Override
    public void onContainerLongPress(FavoriteContainer container) {

    }

    @Override
    public void onSwipeLeft() {
        // A left swipe brings back the element view.
        setSideViewsVisible(false);
    }

    @Override
    public void onSwipeRight() {
        // A right swipe switches to the marker view.
        setSideViewsVisible(true);
    }

    @Override
    public void onPlay(String fileName) {
        // Voice files are read from the resource dir by file name, where loadContent downloads any
        // that are missing.
        String voicePath = FileUtils.getResourceDir() + File.separator + fileName;
        mediaPlayView.setPlayPath(voicePath);
        mediaPlayView.fadeIn();
        mediaPlayView.play();
    }

    /**
     * Reacts by the item's type string: a photo opens a one-image preview, while voice and text
     * toggle their shown state; any other type, mark included, does nothing.
     */
    @Override
    public void onElementSelected(AbsFavoriteElement element) {
        FavoriteContentItem item = element.getFavoriteContentItem();
        switch (item.type) {
            case "photo":
                String imgPath = FileUtils.getResourceDir() + File.separator + item.fileName;

                PhotoAlbum photoAlbum = new PhotoAlbum();
                // The preview gets the local file name when it is readable, and the server path
                // otherwise.
                photoAlbum.setPhotoType((byte) 6);
                if (FileUtils.isFileReadable(imgPath)) {
                    photoAlbum.setPhotoPath(item.fileName);
                } else {
                    String imgUrl = ApiConfig.baseUrl + File.separator + item.serverPath;
                    photoAlbum.setServerPath(item.serverPath);
                }
                ArrayList<PhotoAlbum> list = new ArrayList<>(Collections.singletonList(photoAlbum));
                // The list always holds one photo, opened at index 0.
                Intent intent = ImagePreviewActivity.createIntent(this, 0, false, list, "PhotoAlbumNewActivity");
                startActivity(intent);
                break;
            case "voice":
                // A hidden element is shown and released; a shown element is hidden and reset. The
                // text case below does the same.
                if (element.getIsShow() == View.GONE) {
                    element.setIsShow(View.VISIBLE);
                    element.release();
                } else {
                    element.setIsShow(View.GONE);
                    element.reset();
                }
                break;
            case "text":
                if (element.getIsShow() == View.GONE) {
                    element.setIsShow(View.VISIBLE);
                    element.release();
                } else {
                    element.setIsShow(View.GONE);
                    element.reset();
                }
                break;
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        // Views from the layout have positive ids; code-made markers have NO_ID and fall to the
        // else branch.
        if (v.getId() > 0) {
            int id = v.getId();
            if (id == R.id.readWebSite) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(favoriteContent.getUrl()));
                startActivity(intent);
            } else if (id == R.id.share) {
                // Sharing needs a login, then a server id: a favorite with no server id only gets
                // the "data syncing" toast.
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(this);
                    return;
                }
                if (favorite.getSid() > 0) {
                    final User user = App.getInstance().getLoginUser();

                    // The share record is sent to the server first, with data type 4 and viewed 0;
                    // the popup is built only when the server reports success, and an error is
                    // shown as a centered toast.
                    Share share = new Share();
                    share.setUserId(user.getUserID());
                    share.setDataType(4);
                    share.setDataId(favorite.getSid());
                    share.setViewed(0);
                    share.setInsertTime(System.currentTimeMillis());
                    shareApi.addShare(share, new ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer result) {
                            sharePopup = new SharePopup(ShowActivity.this);
                            sharePopup.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    // Platform results are posted to the handler as what 1 for
                                    // done, 2 for error and 3 for cancel; an error also carries
                                    // the platform's code in arg1 and the throwable in obj.
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 2;
                                    msg.arg1 = i;
                                    msg.obj = throwable;
                                    handler.sendMessage(msg);
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 3;
                                    handler.sendMessage(msg);
                                }
                            });

                            String path = null;
                            // The image is attached only when a file name exists, the width is
                            // non-zero and the integer ratio height/width is below 5: 1000x4900
                            // gives 4 and is kept, 1000x5000 gives 5 and is dropped. An unreadable
                            // resource file falls back to localPath.
                            if (!TextUtils.isEmpty(favoriteContent.getFileName()) && favoriteContent.getWidth() != 0 && favoriteContent.getHeight() / favoriteContent.getWidth() < 5) {
                                String resoucePath = FileUtils.getResourceDir();
                                path = resoucePath + "/" + favoriteContent.getFileName();
                                if (!FileUtils.isFileReadable(path)) {
                                    path = localPath;
                                }
                            }
                            String imageUrl = path;
                            String userName;
                            // Without a nickname, both the share title and the fallback summary
                            // use "Ta/TA" in place of the name.
                            if (TextUtils.isEmpty(user.getNickname())) {
                                userName = "【逸记】" + "  来自Ta的收藏";
                            } else {
                                userName = "【逸记】" + "  来自" + user.getNickname() + "的收藏";
                            }

                            String title = TextUtils.isEmpty(favoriteContent.getTitle()) ? ((TextUtils.isEmpty(user.getNickname()) ? "分享了TA在逸记的收藏，快来看看呗!" : user.getNickname() + "分享了TA在逸记的收藏，快来看看呗!")) : favoriteContent.getTitle();
                            // The link payload is server id, user id and 4, joined by "|": server
                            // id 12 and user 7 give "12|7|4". After encryption, "+" becomes %2B
                            // and newlines are removed so the text can be appended to
                            // shareBaseUrl.
                            String data = favorite.getSid() + "|" + user.getUserID() + "|4";
                            DesEncryptor desEncryptor = new DesEncryptor();
                            data = desEncryptor.encrypt(data);
                            data = data.replace("+", "%2B").replace("\n", "");
                            String shareUrl = ApiConfig.shareBaseUrl + data;
                            String category = getString(R.string.app_name) + "   收藏";
                            ShareModel shareModel = new ShareModel();
                            shareModel.setImagePath(imageUrl);
                            shareModel.setCategory(category);
                            shareModel.setTitle(userName);
                            shareModel.setUrl(shareUrl);
                            shareModel.setSummary(title);
                            sharePopup.applyShareModel(shareModel);
                            sharePopup.preparePopup();
                            // The popup is centered over the root layout of this page.
                            sharePopup.showAtLocation((View) getWindow().getDecorView().findViewById(R.id.favorite_show), Gravity.CENTER, 0, 0);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            ToastUtils.showWithGravity(ShowActivity.this, errorMsg, Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    });
                } else {

                    ToastUtils.showWithGravity(ShowActivity.this, "数据正在同步，请稍后再分享", Toast.LENGTH_SHORT, Gravity.CENTER);
                }

            }
        } else {
            if (v instanceof SideView) {
                setSideViewsVisible(false);
            }
        }
    }

    //region life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        tipDialog = new TipDialog(this);
        imageRequests = Glide.with(this);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);   //Return key
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        shareApi = new ShareApi();
        registerEventBus();
        initViews();
        loadContent();
        showTipAnimation();

        if (!(PrefsHelper.getBooleanOrLegacy(this, "first_show_page_guide", false))) {
            GuidePage.newInstance(2).show(getSupportFragmentManager(), "ShowPageGuide");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_show_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Static, so it holds no reference to the activity; every message is shown through the
     * application context as a short toast.
     */
    public static class ShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://分享成功
                    String toShareEventSuccess = App.getInstance().getApplicationContext().getResources().getString(R.string.share_completed);
                    Toast.makeText(App.getInstance().getApplicationContext(), toShareEventSuccess, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // 失败
                    String errMsg;
                    // Both WeChat exceptions map to the same client-unavailable message, and a
                    // throwable whose text holds "prevent duplicate publication" maps to the
                    // duplicate message.
                    if (msg.obj instanceof WechatClientNotExistException) {
                        errMsg = App.getInstance().getApplicationContext().getResources().getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof WechatTimelineNotSupportedException) {
                        errMsg = App.getInstance().getApplicationContext().getResources().getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof Throwable && msg.obj.toString() != null && msg.obj.toString().contains("prevent duplicate publication")) {
                        errMsg = App.getInstance().getApplicationContext().getResources().getString(R.string.prevent_duplicate);
                    } else {
                        if (msg.obj.toString().contains("error")) {
                            errMsg = App.getInstance().getApplicationContext().getResources().getString(R.string.share_failed_error);
                        } else {
                            errMsg = App.getInstance().getApplicationContext().getResources().getString(R.string.share_failed_error);
                        }
                    }
                    Toast.makeText(App.getInstance().getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
                    break;

                case 3://取消
                    Toast.makeText(App.getInstance().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there.
     */
    private Handler handler = new ShareHandler();

    /**
     * Releases what the page holds: the WebView, the tray background, the media player, pending
     * image requests and the EventBus subscription. The download callbacks in loadContent check
     * isDestroyed, so a later download does not touch these.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        backgroundWebView.destroyDrawingCache();
        backgroundWebView.destroy();
        backgroundWebView = null;
        trayLayout.clearBackground();
        mediaPlayView.pause();
        mediaPlayView.release();
        imageRequests.pauseAllRequests();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; indexes 1, 3 and 4 rebuild the page from the store, and other
     * indexes are ignored, including index 2, which this page posts after a delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteEntry event) {
        switch (event.index) {
            case 1:
            case 3:
            case 4:
                reloadFavorite();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_delete:
                // Delete, move and edit each need a login; without one, only the login prompt is
                // shown.
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(ShowActivity.this);
                    return super.onOptionsItemSelected(item);
                }
                AlertDialog alertDialog = new AlertDialog.Builder(ShowActivity.this)
                        .setTitle("提示")
                        .setMessage("所选数据将被删除，删除后数据将不可恢复！")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The local delete runs first; only when it succeeds does the sync
                                // service start, a FavoriteEntry with index 2 get posted and the
                                // page close. A failed delete leaves the page open.
                                if (FavoriteStoreFactory.create().delete(favorite.getId())) {
                                    DataOperateIntentService.startFavoriteDelete(ShowActivity.this, favorite);
                                    EventBus.getDefault().post(new FavoriteEntry(2, null));
                                    finish();
                                }
                            }
                        }).create();
                alertDialog.show();
                break;
            case R.id.action_more:
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(ShowActivity.this);
                    return super.onOptionsItemSelected(item);
                }
                Intent intent = GroupActivity.createMoveIntent(ShowActivity.this, favorite);
                startActivity(intent);
                break;
            case R.id.action_edit:
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(ShowActivity.this);
                    return super.onOptionsItemSelected(item);
                }
                // The local copy shadows the field; it is the favorite shown on this page that
                // EditActivity receives under the same "data" key.
                Favorite favorite = this.favorite;
                Intent i = new Intent(ShowActivity.this, EditActivity.class);
                i.putExtra("data", favorite);
                startActivity(i);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end and page-start use the same page name so the statistics service pairs them into
        // one visit.
        StatService.onPageEnd(this, "收藏展示");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "收藏展示");
    }

    //endregion
}
