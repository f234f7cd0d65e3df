package app.sync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.database.model.UserData;
import com.melvoza.obvabex.module.drawer.education.model.LearningStageLesson;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.notebook.activity.NoteBookCreateOrModifyActivity;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notes.activity.AtyRichWebDisplay;
import com.melvoza.obvabex.module.notes.activity.NoteDisplayKt;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import app.database.dao.NoteBookDao;
import app.education.LearningStageLessonDao;
import app.education.LessonDao;
import app.net.api.NotesApi;
import callback.ResultCallback;
import app.database.dao.NotesDao;
import app.database.dao.SyncMapDao;
import app.prefs.PrefsHelper;
import app.sync.NotesSync;
import app.util.GsonUtil;
import config.ApiConfig;
import okhttp3.Response;
import okio.Buffer;
import server.AppServer;
import session.UserSession;

/**
 * A notebook made on its screen by a signed-in user is queued, uploaded by a sync round to the
 * server, and pulled down by a second install signed in as the same user.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSyncHelperTest {

    private static final String PHONE = "13800138000";
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // The privacy consent, as SplashActivity gives it: the app then starts its SDKs and database.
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
    public void notebookIsUploadedAndPulledBySecondInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = login();

        NoteBookCreateOrModifyActivity screen = Robolectric.buildActivity(NoteBookCreateOrModifyActivity.class,
                NoteBookCreateOrModifyActivity.newIntent(app, 0)).setup().get();
        ((EditText) screen.findViewById(R.id.et_note_book_name)).setText("Travel");
        screen.findViewById(R.id.tv_note_book_create_save).performClick();
        Intent queued = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DataOperateIntentService.class, queued).create().startCommand(0, 1);
        waitFor(() -> SyncMapDao.getNeedSyncCount() > 0 ? true : null);

        // the queued change has started a round; the main screen's start (MainPresenter) comes on top
        DataSyncHelper.startSync();
        JsonObject uploaded = waitFor(() -> server.rows("NoteBook").stream()
                .filter(row -> row.has("name") && "Travel".equals(row.get("name").getAsString())).findFirst().orElse(null));
        assertNotNull(uploaded);

        // Another device: a fresh database for the same account, no previous sync round.
        waitFor(() -> DataSyncHelper.isSyncMapEmpty() && OkHttpUtils.getInstance().getOkHttpClient().dispatcher()
                .runningCallsCount() + OkHttpUtils.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() == 0 ? true : null);
        assertEquals(1, server.rows("NoteBook").stream()
                .filter(row -> row.has("name") && "Travel".equals(row.get("name").getAsString())).count());
        App.getApp().logout();
        app.deleteDatabase(user.getUserID() + ".db");
        PrefsHelper.putLong("last_sync_time_" + user.getUserID(), 0L);
        login();
        assertNull(new NoteBookDao().getByName("Travel"));
        DataSyncHelper.startSync();
        NoteBook pulled = waitFor(() -> new NoteBookDao().getByName("Travel"));
        assertEquals(uploaded.get("serverId").getAsInt(), pulled.getServerId());
    }

    /** A note synced from the server, deleted in its viewer, goes to the server's recycle bin; the next round doesn't bring it back. */
    @Test
    public void deletedSyncedNoteReachesTheServerBin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login();
        Notes written = new Notes();
        written.setNotesTitle("Synced");
        NotesApi.addNotes(written, new ResultCallback<Notes>() { });
        waitFor(() -> server.rows("Notes").isEmpty() ? null : true);
        DataSyncHelper.startSync();
        NotesDao dao = new NotesDao();
        Notes note = waitFor(() -> dao.queryPage(0, 10, "", 0).isEmpty() || !roundOver() ? null : dao.queryPage(0, 10, "", 0).get(0));
        assertTrue(note.getSID() > 0);
        // the first round queued the pulled note's book link: the next round sends it, so no change waits
        DataSyncHelper.startSync();
        waitFor(() -> roundOver() && new SyncMapDao().findByTableAndCid("Notes", note.getNotesID()) == null ? true : null);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NoteDisplayKt.openNote(note.getNotesID(), home);
        Robolectric.buildActivity(AtyRichWebDisplay.class, shadowOf(home).getNextStartedActivity()).setup().get()
                .findViewById(R.id.tv_note_display_delete).performClick();
        runQueuedServices(app);
        waitFor(() -> new SyncMapDao().findByTableAndCid("Notes", note.getNotesID()));
        DataSyncHelper.startSync();
        JsonObject row = waitFor(() -> server.rows("Notes").stream()
                .filter(r -> r.get("deleteFlag").getAsInt() == 1).findFirst().orElse(null));
        assertEquals("Synced", row.get("notesTitle").getAsString());
        waitFor(() -> roundOver() ? true : null);
        DataSyncHelper.startSync();
        waitFor(() -> roundOver() ? true : null);
        assertTrue(dao.queryPage(0, 10, "", 0).isEmpty());
    }

    /**
     * A note a signed-in user writes is kept once by the next round, here and on the server, also
     * when the upload's answer is slow: the round pulls the server's notes after the answer.
     */
    @Test
    public void writtenNoteIsKeptOnceWhenTheUploadAnswersLate() throws Exception {
        User user = login();
        DataSyncHelper.startSync();
        waitFor(() -> roundOver() && !PrefsHelper.getBooleanOr("need_note_increment_" + user.getUserID(), true) ? true : null);
        // a slow network: the upload's answer reaches the app a second after the server stored the note
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Response answer = chain.proceed(chain.request());
            Buffer sent = new Buffer();
            if (chain.request().body() != null) {
                chain.request().body().writeTo(sent);
            }
            if (sent.readUtf8().contains("AddNotesNew")) {
                LockSupport.parkNanos(1_000_000_000L);
            }
            return answer;
        }).build());
        Notes written = new Notes();
        written.setNotesTitle("Once");
        written.setNotesID(new NotesDao().insert(written));
        new NotesSync().syncNotes(written);
        DataSyncHelper.startSync();
        waitFor(() -> new NotesDao().findById(written.getNotesID()).getSID() > 0 && roundOver() ? true : null);
        assertEquals(1, new NotesDao().queryPage(0, 10, "", 0).size());
        assertEquals(1, server.rows("Notes").size());
    }

    /** A lesson pulled by server id updates the local lesson's learning stage, not one under the server's row id. */
    @Test
    public void pulledLessonUpdatesTheLocalLessonsStage() throws Exception {
        login();
        Lesson local = new Lesson().setName("Math").setServerId(500).setLearningStageLessons(
                Collections.singletonList(new LearningStageLesson().setServerId(600).setLevel(1)));
        new LessonDao().insertLesson(local);
        DataSyncHelper.importUserData(GsonUtil.fromJsonClass("{\"lessonList\":[{\"id\":" + (local.getId() + 5)
                + ",\"serverId\":500,\"name\":\"Math\",\"learningStageLessons\":[{\"serverId\":600,\"level\":2}]}]}", UserData.class));
        List<LearningStageLesson> stages = LearningStageLessonDao.listByLessonId(local.getId());
        assertEquals(1, stages.size());
        assertEquals(2, stages.get(0).getLevel());
    }

    private static void runQueuedServices(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(DataOperateIntentService.class, intent).create().startCommand(0, 1);
        }
    }

    private static boolean roundOver() {
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        return DataSyncHelper.isSyncMapEmpty() && calls.runningCallsCount() + calls.queuedCallsCount() == 0;
    }

    /** The code login of LoginActivity: code by SMS, token, then the account's data. */
    private User login() {
        UserApi.sendSmsLoginCode(PHONE).blockingFirst();
        String token = UserApi.smsLogin(PHONE, server.lastCode(PHONE)).blockingFirst().getData();
        UserSession.setToken(token);
        User user = GsonUtil.fromJsonClass(UserApi.getUserInfo().blockingFirst().getData(), User.class);
        App.getApp().setUser(user);
        return user;
    }

    private static <T> T waitFor(Callable<T> found) throws Exception {
        for (int i = 0; i < 600; i++) {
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
