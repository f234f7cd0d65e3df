package app.sync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.activity.EduEditHomeworkActivity;
import com.melvoza.obvabex.module.drawer.education.dialog.LessonChoiceDialog;
import com.melvoza.obvabex.module.drawer.education.fragment.EduEditHomeworkFragment;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.mibetix.BillsTestSupport;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.concurrent.Callable;

import app.education.ClassScheduleDao;
import app.education.EduHomeworkDao;
import app.education.EducationBookDao;
import app.education.ProblemSetDao;
import app.prefs.PrefsHelper;
import app.sync.EduProblemSetSyncer;
import app.sync.EducationBookSyncer;
import config.ApiConfig;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import server.AppServer;
import sync.CycleSyncFinisher;

/**
 * Homework written on one install is uploaded with its book by the sync round its saving starts,
 * and a second install of the same account pulls it into the same book. An upload the server
 * refuses does not hold back the round's next step.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkSyncTest {

    private static final String PHONE = "13700137000";
    private AppServer server;
    private OkHttpClient plainClient;

    @After
    public void stopServer() throws Exception {
        // a round still uploading keeps its entries in DataSyncHelper's cache, where they would
        // hold back the next test's round
        waitFor(() -> DataSyncHelper.isSyncMapEmpty() ? true : null);
        server.stop();
        if (plainClient != null) {
            OkHttpUtils.initClient(plainClient);
        }
    }

    @Test
    public void homeworkIsPulledBySecondInstall() throws Exception {
        EduTestSupport.consent();
        server = AppServer.start(0, Files.createTempDirectory("server"));
        ApiConfig.setBaseUrl(server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        User user = EduTestSupport.signIn(server, PHONE);

        EduEditHomeworkActivity editor = Robolectric.buildActivity(EduEditHomeworkActivity.class,
                new Intent(app, EduEditHomeworkActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.rl_select_lesson_parent).performClick();
        ShadowLooper.idleMainLooper();
        EduEditHomeworkFragment item = (EduEditHomeworkFragment) editor.getSupportFragmentManager()
                .findFragmentById(R.id.fm_task_container);
        RecyclerView lessons = ((LessonChoiceDialog) item.getChildFragmentManager().getFragments().get(0))
                .getView().findViewById(R.id.rv_dialog_lesson_choice);
        lessons.measure(0, 0);
        lessons.layout(0, 0, 800, 800);
        lessons.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) ((LinearLayout) editor.findViewById(R.id.ll_task)).getChildAt(0)).setText("Read chapter 3");
        ((EditText) editor.findViewById(R.id.et_title)).setText("Monday");
        editor.findViewById(R.id.tv_edu_activity_base_edu_edit_confirm).performClick();
        // saving queues the book and the homework; the queued change starts a sync round
        EduTestSupport.runQueuedOperations(app);
        JsonObject uploaded = waitFor(() -> server.rows("EduHomework").stream()
                .filter(row -> row.toString().contains("Monday")).findFirst().orElse(null));
        assertNotNull(uploaded);
        waitFor(() -> DataSyncHelper.isSyncMapEmpty() && OkHttpUtils.getInstance().getOkHttpClient().dispatcher()
                .runningCallsCount() + OkHttpUtils.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() == 0 ? true : null);

        // Another device: a fresh database and settings, the same account.
        App.getApp().logout();
        app.deleteDatabase(user.getUserID() + ".db");
        app.getSharedPreferences(PrefsHelper.prefsName, Context.MODE_PRIVATE).edit().clear().commit();
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        EduTestSupport.signIn(server, PHONE);
        int serverId = uploaded.get("serverId").getAsInt();
        assertNull(EduHomeworkDao.getHomeworkByServerId(serverId));
        DataSyncHelper.startSync();
        // the pull stores the homework, then its lessons' tasks: wait for the whole of it
        EduHomework pulled = waitFor(() -> {
            EduHomework homework = EduHomeworkDao.getHomeworkByServerId(serverId);
            return homework != null && !homework.getHomeworkList().isEmpty()
                    && homework.getHomeworkList().get(0).getHomeworks() != null ? homework : null;
        });
        assertNotNull(pulled);
        assertEquals("Monday", pulled.getTitle());
        assertEquals("Read chapter 3", pulled.getHomeworkList().get(0).getHomeworks().get(0).getContent());
        EducationBook book = new EducationBookDao().findById(pulled.getBookId());
        assertEquals(uploaded.get("bookServerId").getAsInt(), book.getServerId());
    }

    /** A class schedule whose upload fails does not hold the round back: the book queued with it is still uploaded. */
    @Test
    public void bookIsUploadedWhenAScheduleUploadFails() throws Exception {
        signInWithFailing("AddOneClassSchedule");
        ClassSchedule schedule = new ClassSchedule().setTitle("Autumn");
        new ClassScheduleDao().insert(schedule);
        new CycleSyncFinisher().addClassSchedule(schedule);
        queueBook();
        DataSyncHelper.startSync();
        assertNotNull(waitFor(() -> !server.rows("EducationBook").isEmpty() && DataSyncHelper.isSyncMapEmpty() ? true : null));
    }

    /** A book whose upload fails does not hold the round back: the problem set queued with it is still uploaded. */
    @Test
    public void problemSetIsUploadedWhenABookUploadFails() throws Exception {
        signInWithFailing("AddOneEducationBook");
        queueBook();
        EduProblemSet problemSet = new EduProblemSet().setTitle("Chapter 3");
        ProblemSetDao.insertProblemSet(problemSet);
        new EduProblemSetSyncer().onCreated(problemSet);
        DataSyncHelper.startSync();
        assertNotNull(waitFor(() -> !server.rows("EduProblemSet").isEmpty() && DataSyncHelper.isSyncMapEmpty() ? true : null));
    }

    /** Signed in and the first round over; from then on the server answers the action with an error. */
    private void signInWithFailing(String action) throws Exception {
        server = BillsTestSupport.signIn(Files.createTempDirectory("server"));
        DataSyncHelper.startSync();
        waitFor(() -> DataSyncHelper.isSyncMapEmpty() && !PrefsHelper.getBooleanOr(
                "need_sync_study_base_data_" + App.getInstance().getUserId(), true) ? true : null);
        plainClient = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(plainClient.newBuilder().addInterceptor(chain -> {
            Buffer sent = new Buffer();
            if (chain.request().body() != null) {
                chain.request().body().writeTo(sent);
            }
            if (sent.readUtf8().contains(action)) {
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500)
                        .message("down").body(ResponseBody.create(null, "")).build();
            }
            return chain.proceed(chain.request());
        }).build());
    }

    /** A new book, stored and queued as the book editor does. */
    private static void queueBook() {
        EducationBook book = new EducationBook().setType(1);
        new EducationBookDao().insert(book);
        new EducationBookSyncer().onCreated(book);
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
