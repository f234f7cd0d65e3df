package app.sync2;

import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.mibetix.BillsTestSupport;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.function.LongConsumer;

import app.database.dao.SyncMapDao;
import config.ApiConfig;
import okhttp3.Response;
import server.AppServer;

/**
 * A row known here by its server id, edited here and not yet sent, which the server lists as
 * changed since the last round: each table's pull leaves the waiting edit queued to be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PullKeepsWaitingStudyChangesTest {

    private AppServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aLessonEditIsKeptByTheLessonPull() throws Exception {
        assertPullKeepsWaitingEdit("Lesson", "AddOneLesson", LessonSync::pullLessons);
    }

    @Test
    public void aProblemSetEditIsKeptByTheProblemSetPull() throws Exception {
        assertPullKeepsWaitingEdit("EduProblemSet", "AddOneEduProblemSet", ProblemSetSync::pullProblemSets);
    }

    @Test
    public void aFavoriteGroupEditIsKeptByTheGroupPull() throws Exception {
        assertPullKeepsWaitingEdit("FavoriteGroup", "addFavoriteGroup", FavoriteGroupSync::pullGroups);
    }

    @Test
    public void aTranscriptEditIsKeptByTheTranscriptPull() throws Exception {
        assertPullKeepsWaitingEdit("EduTranscript", "AddOneEduTranscript", TranscriptSync::pullTranscripts);
    }

    @Test
    public void aPersonalMessageEditIsKeptByTheMessagePull() throws Exception {
        assertPullKeepsWaitingEdit("PersonalMessage", "AddPersonalMessage", PersonalMessageSync2::pullMessages);
    }

    @Test
    public void aDiaryBookLinkEditIsKeptByTheLinkPull() throws Exception {
        assertPullKeepsWaitingEdit("Diary_WelraRex", "UpdateDiaryWelraRex", DiaryWelraRexSync::fetchDiaryDiaryBooks);
    }

    @Test
    public void aClassScheduleEditIsKeptByTheSchedulePull() throws Exception {
        assertPullKeepsWaitingEdit("ClassSchedule", "AddOneClassSchedule", ClassScheduleSync::pullScheduleChanges);
    }

    @Test
    public void aClassNoteEditIsKeptByTheNotePull() throws Exception {
        assertPullKeepsWaitingEdit("EduNote", "AddOneEduNote", EduNoteResources::pullEduNotes);
    }

    @Test
    public void anEducationBookEditIsKeptByTheBookPull() throws Exception {
        assertPullKeepsWaitingEdit("EducationBook", "AddOneEducationBook", EducationBookSync::pullBooks);
    }

    @Test
    public void aCommonAddressEditIsKeptByTheAddressPull() throws Exception {
        assertPullKeepsWaitingEdit("CommonAddress", "AddCommonAddress", CommonAddressSync::pullCommonAddresses);
    }

    @Test
    public void aHomeworkEditIsKeptByTheHomeworkPull() throws Exception {
        assertPullKeepsWaitingEdit("EduHomework", "AddOneEduHomework", HomeworkResources::pullHomework);
    }

    /** The server stores a row (its add action); the edit of it waits here, as the syncers record one; then the pull runs. */
    private void assertPullKeepsWaitingEdit(String table, String addAction, LongConsumer pull) throws Exception {
        server = BillsTestSupport.signIn(Files.createTempDirectory("server"));
        int sid;
        try (Response answer = OkHttpUtils.post().url(ApiConfig.SERVER_URL).addParams("action", addAction)
                .addParams("data", "{}").build().execute()) {
            JsonElement data = JsonParser.parseString(answer.body().string()).getAsJsonObject().get("data");
            sid = data.isJsonObject() ? data.getAsJsonObject().get("serverId").getAsInt() : data.getAsInt();
        }
        new SyncMapDao().insertSyncMap(new SyncMapInfo(1, 2, sid, table));

        pull.accept(0);
        BillsTestSupport.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount()
                + OkHttpUtils.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() == 0);
        BillsTestSupport.settle();
        assertNotNull(new SyncMapDao().findByTableAndSid(table, sid));
    }
}
