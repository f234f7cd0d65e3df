package com.melvoza.obvabex.module.diary.ui.music;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.allen.library.SuperTextView;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivity;
import com.melvoza.obvabex.net.httpclient.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.database.dao.DiaryDao;
import app.prefs.PrefsHelper;
import app.util.GsonUtil;
import config.ApiConfig;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.AppServer;
import session.UserSession;

import static com.melvoza.obvabex.fragment.DiaryFragmentTest.waitUntil;
import static com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivityTest.pageSends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YjDiaryMusicActivityTest {

    /** The phone's audio files as MediaStore lists them: one song. */
    public static class AudioStore extends ContentProvider {
        static String songPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Audio.Media._ID: row[i] = 1; break;
                    case MediaStore.Audio.Media.DATA: row[i] = songPath; break;
                    case MediaStore.Audio.Media.DISPLAY_NAME: row[i] = "brook.mp3"; break;
                    case MediaStore.Audio.Media.SIZE: row[i] = new File(songPath).length(); break;
                    case MediaStore.Audio.Media.MIME_TYPE: row[i] = "audio/mpeg"; break;
                    default: row[i] = 0L;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static final String PHONE = "13700137000";
    private AppServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Before
    public void loggedInAfterConsent() throws Exception {
        // the process start creates the manifest's providers (WorkManager's initializer)
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        // an unpaid member signed in with the server replacement, with the quota it grants
        server = AppServer.start(0, Files.createTempDirectory("server"));
        ApiConfig.setBaseUrl(server.baseUrl());
        UserApi.sendSmsLoginCode(PHONE).blockingFirst();
        UserSession.setToken(UserApi.smsLogin(PHONE, server.lastCode(PHONE)).blockingFirst().getData());
        App.getInstance().setUser(GsonUtil.fromJsonClass(UserApi.getUserInfo().blockingFirst().getData(), User.class));
        App.getInstance().fetchQuota();
        waitUntil(() -> App.getInstance().getQuota().getMusicQuotaNum() > 0);
        File song = File.createTempFile("brook", ".mp3");
        Files.write(song.toPath(), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        AudioStore.songPath = song.getPath();
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
    }

    @Test
    public void aLocalSongPickedForTheDiaryIsSavedAsItsMusic() {
        Application app = RuntimeEnvironment.getApplication();
        DiaryEditActivity editor = Robolectric.buildActivity(DiaryEditActivity.class, DiaryEditActivity.newIntent(app)).setup().get();
        pageSends(editor.findViewById(R.id.wb_content), "callback-html-update", "<p>by the brook</p>");
        editor.findViewById(R.id.tv_diary_edit_music).performClick();

        YjDiaryMusicActivity music = Robolectric.buildActivity(YjDiaryMusicActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        ((ViewPager) music.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        RecyclerView songs = null;
        for (Fragment tab : music.getSupportFragmentManager().getFragments()) {
            if (tab instanceof YjLocalMusicChoiceFragment) {
                songs = tab.getView().findViewById(R.id.rv_music);
            }
        }
        RecyclerView localSongs = songs;
        waitUntil(() -> localSongs.getAdapter() != null && localSongs.getAdapter().getItemCount() == 1);
        // the screen as a user sees it: the song pager fills most of it, the top bar's save reads 保存
        int half = music.getWindow().getDecorView().getHeight() / 2;
        assertTrue(music.findViewById(R.id.view_pager).getHeight() > half && localSongs.getHeight() > half);
        TextView save = ((SuperTextView) music.findViewById(R.id.stv_top)).getRightTextView();
        assertTrue(save.isShown() && save.getWidth() > 0);
        assertEquals("保存", save.getText().toString());
        View song = localSongs.findViewHolderForAdapterPosition(0).itemView;
        SeenOnScreen.assertSeen(song.findViewById(R.id.tv_position), song.findViewById(R.id.tv_name));
        song.performClick();
        save.performClick();

        editor.findViewById(R.id.tv_diary_edit_save).performClick();
        String saved = new DiaryDao().getAllDiariesPage(0, 1).get(0).getBgMusic();
        assertTrue(saved, saved.contains("brook.mp3"));
    }

    /** A diary's own song known only by its server name (no client name) plays when its music screen opens. */
    @Test
    public void aSongWithoutClientNamePlays() throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "2024/5/1/music/rain.mp3")
                .put(RequestBody.create(MediaType.parse("audio/mpeg"), "ID3")).build()).execute().close();
        Diary diary = new Diary();
        diary.setUserMusic("{\"sourceFlag\":2,\"songName\":\"rain.mp3\",\"serverName\":\"2024/5/1/music/rain.mp3\"}");
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YjDiaryMusicActivity.start(editor, diary);
        YjDiaryMusicActivity music = Robolectric.buildActivity(YjDiaryMusicActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        WebView page = music.findViewById(R.id.wv_music);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/quill/bgmusic.html");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
