/*
 * Lets the user pick a diary's background music from two tabs, previews it in a WebView whose
 * bundled page script plays the audio, and on save posts the choice through EventBus and finishes.
 * Local-tab picks and the music carried in the launch Intent both go through applyMusic.
 * applyMusic updates the header views, works out a playable path (built from
 * ApiConfig.BG_MUSIC_URL, downloaded, or the local file path) and hands it to playBackgroundMusic.
 * The shared currentMusic field holds a YjDiaryMusic, a LocalMusicModel or null; the save path and
 * the JavaScript bridge read it, and clearMusic resets it. Preloaded music is applied only after
 * the page finishes loading.
 */
package com.melvoza.obvabex.module.diary.ui.music;

import app.personal.util.Keep;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperTextView;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.BaseActivity;
import com.bumptech.glide.Glide;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.diary.ui.music.entity.LocalMusicModel;
import com.melvoza.obvabex.module.diary.ui.music.entity.YjDiaryMusic;
import com.melvoza.obvabex.module.myfavorite.glide.GlideRoundTransform;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.google.gson.Gson;

import app.music.MusicReporter;
import app.net.api.DiaryMusicApi;
import config.ApiConfig;
import diary.music.DiaryMusicHolder;
import fileio.FileHelper;
import quota.QuotaDialogs;
import org.greenrobot.eventbus.EventBus;
import widget.TabPagerAdapter;

import java.io.File;
import java.util.ArrayList;

@Keep
public class YjDiaryMusicActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.stv_top)
    SuperTextView mStvTop;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_singer_name)
    TextView mTvSingerName;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.wv_music)
    WebView mWvMusic;

    /**
     * Tab labels, matched by index to the fragment list built in onCreate: the first labels
     * YjAppMusicChoiceFragment, the second YjLocalMusicChoiceFragment.
     */
    private static final String[] tabTitles = {"推荐", "本地音乐"};
    /**
     * Shown at the start of applyMusic, hidden once playback starts or a load fails, and dismissed
     * in onDestroy.
     */
    private TipDialog loadingDialog;

    /**
     * 对应webview执行的音乐文件
     */
    private Object currentMusic;
    private TabPagerAdapter pagerAdapter;
    /**
     * Parses the JSON userMusic and onlineMusic extras into YjDiaryMusic in onPageFinished;
     * created in onCreate before initWebView loads the page.
     */
    private Gson gson;
    /**
     * First-tab fragment; the online-apply, local-apply, downloaded-music and delete paths call
     * its clearSelection.
     */
    private BaseMusicFragment appMusicFragment;
    /**
     * Set once a local file has been applied; while a local file is selected, saving then goes
     * through the quota dialog before finishing.
     */
    private boolean needsQuotaCheck;

    /**
     * Finishes without posting a DiaryMusicHolder.
     */
    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Confirm callback of the quota dialog; does the same toast, post and finish as the non-quota
     * branch of onSaveClicked.
     */
    private void finishWithMusic(YjDiaryMusic music) {
        ToastUtils.showShort("保存成功!");
        EventBus.getDefault().post(new DiaryMusicHolder(music));
        finish();
    }

    /**
     * Turns currentMusic into the YjDiaryMusic to post. A YjDiaryMusic is used as is; a
     * LocalMusicModel is first copied into the resource directory under a generated name. With
     * nothing selected, diaryMusic stays null and a holder wrapping null is posted, so saving with
     * no music still finishes the screen.
     */
    private void onSaveClicked(View v) {
        YjDiaryMusic diaryMusic = null;
        if (currentMusic != null) {
            if (currentMusic instanceof YjDiaryMusic) {
                diaryMusic = (YjDiaryMusic) currentMusic;
                try {
                    // Only music with source flag 3 is reported, and a reporting failure is
                    // swallowed so it does not stop the save.
                    if (diaryMusic.getSourceFlag() == 3) {
                        MusicReporter.reportPlayback(diaryMusic.getSongId());
                    }
                } catch (Exception ignored) {
                }
            } else if (currentMusic instanceof LocalMusicModel) {
                try {
                    LocalMusicModel music = (LocalMusicModel) currentMusic;
                    String realSongPath = music.getPath();
                    // The extension, taken from the last dot, seeds the generated name:
                    // /sdcard/a.mp3 passes .mp3. A path with no dot makes substring(-1) throw; the
                    // outer catch swallows it, diaryMusic stays null and the error toast below is
                    // shown.
                    String clientMusicName = FileUtils
                            .generateFileName(realSongPath.substring(realSongPath.lastIndexOf(".")));
                    String targetMusicPath = new File(FileUtils.getResourceDir(), clientMusicName)
                            .getAbsolutePath();
                    FileHelper.copyFile(realSongPath, targetMusicPath);
                    // The model is built only after the copy returns, so a copy that throws skips
                    // it. The client name is the bare generated file name, and the server name
                    // puts FileUtils.getMusicDatePath() in front of it. If setting them throws,
                    // the model is still saved without them.
                    diaryMusic = new YjDiaryMusic(2, music.getDisplayName());
                    try {
                        diaryMusic.setClientName(clientMusicName);
                        diaryMusic.setServerName(FileUtils.getMusicDatePath() + clientMusicName);
                    } catch (Exception ignored) {
                    }
                } catch (Exception ignored) {
                }
            }
            // Reached only when a selection existed but could not be converted; the screen stays
            // open so the user can pick again.
            if (diaryMusic == null) {
                ToastUtils.showShort("音乐丢失了,请重新选择");
                return;
            }
        }
        // The instanceof check makes an online choice save at once, even after a local file was
        // applied earlier; with the quota dialog, finishing waits for its callback.
        if (needsQuotaCheck && currentMusic instanceof LocalMusicModel) {
            final YjDiaryMusic finalDiaryMusic = diaryMusic;
            QuotaDialogs.showQuotaDialog(this, true,
                    0, 0, 0, 1,
                    0, 0, 0, 0,
                    0, 0,
                    () -> finishWithMusic(finalDiaryMusic));
        } else {
            ToastUtils.showShort("保存成功!");
            EventBus.getDefault().post(new DiaryMusicHolder(diaryMusic));
            finish();
        }
    }

    /**
     * Clears the first tab's selection as well as the header and playback.
     */
    private void onDeleteMusicClicked(View v) {
        appMusicFragment.clearSelection();
        clearMusic();
    }

    private void showMusicLostError() {
        showToastAndHideDialog("音乐丢失了");
    }

    /**
     * Success callback of downloadSongById: path is the downloaded file name, which goes straight
     * to the page script.
     */
    private void applyOnlineMusic(YjDiaryMusic diaryMusic, String path) {
        currentMusic = diaryMusic;

        appMusicFragment.clearSelection();

        // Loads the cover from picUrl with a fixed query suffix, rounds it with radius argument 4,
        // and shows the default icon until the image arrives.
        Glide.with(App.getInstance())
                .asDrawable()
                .load(diaryMusic.getPicUrl() + "?param=50y50")
                .placeholder(R.drawable.ic_diary_music_default)
                .transform(new GlideRoundTransform(App.getInstance(), 4))
                .into(mIvIcon);
        mIvDelete.setVisibility(View.VISIBLE);
        String name = diaryMusic.getSongName();
        mTvName.setText(name);
        mTvSingerName.setVisibility(View.VISIBLE);
        mTvSingerName.setText(diaryMusic.getSinger());
        playBackgroundMusic(path);
    }

    private void showAuthFailed() {
        showToastAndHideDialog("授权失败");
    }

    /**
     * Confirm callback of the quota tip dialog shown in applyMusic. Plays the file straight from
     * its media-store path; the copy is made only on save. Sets needsQuotaCheck so onSaveClicked
     * goes through the quota dialog.
     */
    private void applyLocalMusic(Object musicObj) {
        final LocalMusicModel music = (LocalMusicModel) musicObj;
        currentMusic = music;

        appMusicFragment.clearSelection();

        String name = music.getDisplayName();
        mIvIcon.setImageResource(R.drawable.ic_diary_music_default);
        mIvDelete.setVisibility(View.VISIBLE);
        mTvName.setText(name);
        mTvSingerName.setVisibility(View.GONE);
        mTvSingerName.setText("");
        playBackgroundMusic(music.getPath());
        needsQuotaCheck = true;
    }

    /**
     * Cancel callback of the quota tip dialog: hides the loading dialog and leaves the current
     * music unchanged.
     */
    private void hideLoadingDialog() {
        loadingDialog.hide();
    }

    private void showToastAndHideDialog(String msg) {
        ToastUtils.showShort(msg);
        loadingDialog.hide();
    }

    /**
     * Exposed to the page as webDisplayObj; page script calls its annotated methods on a WebView
     * background thread, not the main thread.
     */
    class JsBridge {

        JsBridge(Context context) {
        }

        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        void pageTest(String info) {
            ToastUtils.showLong(info);
        }

        /**
         * 背景音乐播放结束时由页面脚本调用
         */
        @JavascriptInterface
        public void backgroundMusicPlayComplete(int second, int currentPosition, int automaticallyEnd) {
            try {
                // Reports the three values from the page, together with false, only when the
                // current music is a YjDiaryMusic with source flag 3; local files and other flags
                // are ignored, and any exception is swallowed.
                if (currentMusic instanceof YjDiaryMusic) {
                    YjDiaryMusic diaryMusic = (YjDiaryMusic) currentMusic;
                    if (diaryMusic.getSourceFlag() == 3) {
                        MusicReporter.reportPlaybackDetail(diaryMusic.getSongId(), diaryMusic.getCategoryId()
                                , false, second, currentPosition, automaticallyEnd);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The bridge is registered before loadUrl so the page's script can reach webDisplayObj from
     * the first load.
     */
    private void initWebView() {
        mWvMusic.getSettings().setJavaScriptEnabled(true);
        mWvMusic.addJavascriptInterface(new JsBridge(this), "webDisplayObj");
        mWvMusic.loadUrl("file:///android_asset/quill/bgmusic.html");
        mWvMusic.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                // Runs after the bundled page loads, so its script functions exist before
                // applyMusic leads to addBgMusic. Only the first non-empty extra is used, in the
                // order bgMusic, userMusic, onlineMusic; a diary with both bgMusic and onlineMusic
                // preloads only bgMusic. A bare bgMusic name becomes a YjDiaryMusic built with 0,
                // while the other two are parsed as JSON.
                Intent intent = getIntent();
                String bgMusic = intent.getStringExtra("bgMusic");
                String userMusic = intent.getStringExtra("userMusic");
                String onlineMusic = intent.getStringExtra("onlineMusic");
                YjDiaryMusic music = null;
                if (!TextUtils.isEmpty(bgMusic)) {
                    music = new YjDiaryMusic(0, bgMusic);
                } else if (!TextUtils.isEmpty(userMusic)) {
                    music = gson.fromJson(userMusic, YjDiaryMusic.class);
                } else if (!TextUtils.isEmpty(onlineMusic)) {
                    music = gson.fromJson(onlineMusic, YjDiaryMusic.class);
                }
                if (music != null) {
                    applyMusic(music);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Only image, audio and video URLs with a non-empty authority are served from
                // FileUtils.openInputStream, with an empty MIME type and utf-8 encoding; every
                // other request goes to the WebView's default loading.
                Uri uri = Uri.parse(url);
                if (!TextUtils.isEmpty(uri.getAuthority()) && url.contains(uri.getAuthority())) {
                    if (!FileUtils.isImage(url) && !FileUtils.isAudio(url) && !FileUtils.isVideo(url)) {
                        return super.shouldInterceptRequest(view, url);
                    }
                    return new WebResourceResponse("", "utf-8", FileUtils.openInputStream(url));
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        // 滚动条设置
        mWvMusic.setScrollbarFadingEnabled(true);
        // 去掉滚动条的阴影
        mWvMusic.setVerticalFadingEdgeEnabled(false);
        mWvMusic.setVerticalScrollBarEnabled(false);
    }

    private void playBackgroundMusic(String path) {
        try {
            // Every path that reaches playback closes the loading dialog here, so callers rely on
            // this call to hide what applyMusic showed.
            loadingDialog.hide();
            // 转义路径中的引号，避免破坏脚本
            String safePath = path == null ? null : path.replace("\\", "\\\\").replace("'", "\\'");
            // addBgMusic must come before startPlayMusic, so the two calls are issued in this
            // order on the same WebView.
            mWvMusic.loadUrl(String.format("javascript:addBgMusic('%s')", safePath));
            mWvMusic.loadUrl("javascript:startPlayMusic()");
        } catch (Exception ignored) {
        }
    }

    /**
     * The extra keys must match those read in onPageFinished.
     */
    public static void start(FragmentActivity activity, Diary diary) {
        Intent intent = new Intent(activity, YjDiaryMusicActivity.class);
        intent.putExtra("bgMusic", diary.getBgMusic());
        intent.putExtra("userMusic", diary.getUserMusic());
        intent.putExtra("onlineMusic", diary.getOnlineMusic());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_music);
        ButterKnife.bind(this);

        gson = new Gson();

        ArrayList<Fragment> fragments = new ArrayList<>();
        // List order must match tabTitles; appMusicFragment keeps the first fragment for later
        // clearSelection calls.
        fragments.add(appMusicFragment = YjAppMusicChoiceFragment.newInstance());
        fragments.add(YjLocalMusicChoiceFragment.newInstance());

        mStvTop.getLeftIconIV().setOnClickListener(this::onBackClicked);
        mStvTop.getRightTextView().setOnClickListener(this::onSaveClicked);
        mIvDelete.setOnClickListener(this::onDeleteMusicClicked);
        mTabLayout.setupWithViewPager(mViewPager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        mViewPager.setAdapter(pagerAdapter);

        // Created before initWebView so it exists when onPageFinished calls applyMusic.
        loadingDialog = new TipDialog(this);
        loadingDialog.setType(1);
        loadingDialog.setMessage("正在加载...");

        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed rather than hidden, so its window goes away with the activity.
        loadingDialog.dismiss();
    }

    /**
     * Sets currentMusic to null, so a following save posts a holder with null music; also stops
     * page playback and resets the header views.
     */
    public void clearMusic() {
        try {
            currentMusic = null;
            mWvMusic.loadUrl("javascript:stopPlayMusic()");
            mIvIcon.setImageResource(R.drawable.ic_diary_music_default);
            mIvDelete.setVisibility(View.GONE);
            mTvName.setText("请选择音乐");
            mTvSingerName.setText("");
            mTvSingerName.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    /**
     * fragment外部调用
     */
    public void applyMusic(Object musicObj) {
        // Every branch must hide this dialog again: directly, through playBackgroundMusic, or
        // through a download or quota-dialog callback.
        loadingDialog.show();
        if (musicObj instanceof YjDiaryMusic) {
            YjDiaryMusic music = (YjDiaryMusic) musicObj;
            // Branches on the source flag. Flag 0 plays a path built from ApiConfig.BG_MUSIC_URL
            // plus the song name, 2 downloads the saved file, and 1 downloads by song id. Flag 3
            // only hides the dialog and leaves currentMusic unchanged.
            switch (music.getSourceFlag()) {
                case 0: {
                    currentMusic = music;
                    String name = music.getSongName();
                    mIvIcon.setImageResource(R.drawable.ic_diary_music_default);
                    mIvDelete.setVisibility(View.VISIBLE);
                    mTvName.setText(name);
                    mTvSingerName.setVisibility(View.GONE);
                    mTvSingerName.setText("");
                    String songPath = ApiConfig.BG_MUSIC_URL + name;
                    playBackgroundMusic(songPath);
                }
                break;
                case 2: {
                    currentMusic = music;
                    appMusicFragment.clearSelection();

                    String name = music.getSongName();
                    mIvIcon.setImageResource(R.drawable.ic_diary_music_default);
                    mIvDelete.setVisibility(View.VISIBLE);
                    mTvName.setText(name);
                    mTvSingerName.setVisibility(View.GONE);
                    mTvSingerName.setText("");

                    // The header is updated before the download finishes. On success the
                    // downloaded path goes to playBackgroundMusic; on failure an error toast hides
                    // the dialog, and currentMusic already points at this music.
                    DiaryMusicApi.downloadMusicFile(music, this::playBackgroundMusic, this::showMusicLostError);
                }
                break;
                case 1: {
                    // currentMusic is set only when applyOnlineMusic runs on success, so a failed
                    // download keeps the previous selection.
                    DiaryMusicApi.downloadSongById(music.getSongId() + "",
                            fileName -> applyOnlineMusic(music, fileName),
                            this::showAuthFailed);
                }
                break;
                case 3:
                    loadingDialog.hide();
                    break;
            }
        } else if (musicObj instanceof LocalMusicModel) {
            // The tip dialog gets the line view and a message whose prefix depends on whether the
            // quota is daily. Confirming runs applyLocalMusic; cancelling only hides the loading
            // dialog.
            View line = findViewById(R.id.line);
            QuotaDialogs.showQuotaTipDialog(this, line,
                    (App.getInstance().getQuota().isDailyQuota() ? "今天" : "本月") + "容量额度超限",
                    0, 0, 0, 1,
                    0, 0,
                    () -> applyLocalMusic(musicObj),
                    this::hideLoadingDialog);
        } else {
            showToastAndHideDialog("音乐丢失了,请重新选择!");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview while the screen is paused; onResume starts it again.
        mWvMusic.loadUrl("javascript:stopPlayMusic()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWvMusic.loadUrl("javascript:startPlayMusic()");
    }
}
