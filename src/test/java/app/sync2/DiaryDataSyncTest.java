package app.sync2;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivity;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.database.dao.DiaryDao;
import app.prefs.PrefsHelper;
import app.util.GsonUtil;
import config.ApiConfig;
import server.AppServer;
import session.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A diary written by a signed-in user is queued, uploaded by a sync round to the server, and pulled
 * down by a second install of the same account (the diary base download).
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryDataSyncTest {

    private static final String PHONE = "13900139000";
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        server = AppServer.start(0, Files.createTempDirectory("server"));
        ApiConfig.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void writtenDiaryIsUploadedAndPulledBySecondInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = login();

        DiaryEditActivity editor = Robolectric.buildActivity(DiaryEditActivity.class,
                DiaryEditActivity.newIntent(app)).setup().get();
        WebView page = editor.findViewById(R.id.wb_content);
        Uri update = Uri.parse("callback-html-update:" + Uri.encode("<p>sea breeze</p>"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() { return update; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
        editor.findViewById(R.id.tv_diary_edit_save).performClick();
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            if (service.getComponent() != null && DataOperateIntentService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(DataOperateIntentService.class, service).create().startCommand(0, 1);
            }
        }
        // the queued change starts a sync round itself (ChannelHelper.notifyDataChanged)
        JsonObject uploaded = waitFor(() -> server.rows("Diary").stream()
                .filter(row -> row.toString().contains("sea breeze")).findFirst().orElse(null));
        assertNotNull(uploaded);

        // the first install's round is over: its diary has the server id, the increment pages are read and no upload is left
        waitFor(() -> new DiaryDao().getAllDiariesPage(0, 1).get(0).getSID() > 0
                && !PrefsHelper.getBooleanOr("need_diary_increment_" + user.getUserID(), true) ? true : null);
        waitFor(() -> DataSyncHelper.isSyncMapEmpty() && OkHttpUtils.getInstance().getOkHttpClient().dispatcher()
                .runningCallsCount() + OkHttpUtils.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() == 0 ? true : null);
        App.getApp().logout();
        app.deleteDatabase(user.getUserID() + ".db");
        PrefsHelper.putLong("last_sync_time_" + user.getUserID(), 0L);
        // a fresh install has not downloaded the diary base data nor any increment page
        PrefsHelper.putBoolean("need_sync_diary_base_data_" + user.getUserID(), true);
        PrefsHelper.putBoolean("need_diary_increment_" + user.getUserID(), true);
        PrefsHelper.putInt(user.getUserID() + "_diary_increment_page_index", 1);
        login();
        DataSyncHelper.startSync();
        List<Diary> pulled = waitFor(() -> {
            List<Diary> diaries = new DiaryDao().getAllDiariesPage(0, 10);
            return diaries.isEmpty() ? null : diaries;
        });
        assertEquals(1, pulled.size());
        assertEquals("sea breeze", pulled.get(0).getTextContent());
        assertEquals(uploaded.get("sID").getAsInt(), pulled.get(0).getSID());
    }

    private User login() {
        UserApi.sendSmsLoginCode(PHONE).blockingFirst();
        String token = UserApi.smsLogin(PHONE, server.lastCode(PHONE)).blockingFirst().getData();
        UserSession.setToken(token);
        User user = GsonUtil.fromJsonClass(UserApi.getUserInfo().blockingFirst().getData(), User.class);
        App.getApp().setUser(user);
        return user;
    }

    private static <T> T waitFor(Callable<T> found) throws Exception {
        for (int i = 0; i < 2400; i++) {
            ShadowLooper.idleMainLooper();
            T value = found.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(25);
        }
        return found.call();
    }
}
