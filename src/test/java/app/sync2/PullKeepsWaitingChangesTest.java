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
import okhttp3.Dispatcher;
import okhttp3.Response;
import server.AppServer;

/**
 * A change made here and not yet sent (a failed upload keeps it queued) to a row that the server
 * lists as changed: the pull skips the server's change and leaves the change here to be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PullKeepsWaitingChangesTest {

    private AppServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aFavoriteEditIsKept() throws Exception {
        assertKeptByThePull("Favorite", "addFavorite", FavoriteSync2::pullFavorites);
    }

    @Test
    public void aMaterialChangeIsKept() throws Exception {
        assertKeptByThePull("Material", "AddOneMaterial", MaterialSync::pullMaterialChanges);
    }

    @Test
    public void aBillReminderEditIsKept() throws Exception {
        assertKeptByThePull("MibeTix_Remind", "AddMibeTixRemind", RemindSync::pullRemote);
    }

    @Test
    public void aBillTagEditIsKept() throws Exception {
        assertKeptByThePull("MibeTixTag", "AddMibeTixTag", TagSync::pullRemote);
    }

    @Test
    public void aNoteEditIsKept() throws Exception {
        assertKeptByThePull("Notes", "AddNotesNew", NoteSync::fetchNotes);
    }

    @Test
    public void aNotebookEditIsKept() throws Exception {
        assertKeptByThePull("NoteBook", "CreateNoteBook", NoteBookSync::pullNoteBooks);
    }

    @Test
    public void aNoteInNotebookEditIsKept() throws Exception {
        assertKeptByThePull("Notes_NoteBook", "UpdateNotesNoteBook", NotesNoteBookSync::pullNotesNoteBooks);
    }

    @Test
    public void aNoteTagEditIsKept() throws Exception {
        assertKeptByThePull("CategoryTags", "AddOneCategoryTags", CategoryTagSync::pullTagChanges);
    }

    @Test
    public void aFundEditIsKept() throws Exception {
        assertKeptByThePull("MibeTixFundInfo", "AddOneMibeTixFundInfo", MibeTixFundSync::pullFunds);
    }

    @Test
    public void aBillBookEditIsKept() throws Exception {
        assertKeptByThePull("MibeTixBook", "AddMibeTixBook", MibeTixBookSync::pullBooks);
    }

    @Test
    public void aDiaryEditIsKept() throws Exception {
        assertKeptByThePull("Diary", "AddDiary", DiaryRecordSync::pullDiaries);
    }

    @Test
    public void aDiaryBookEditIsKept() throws Exception {
        assertKeptByThePull("WelraRex", "CreateWelraRex", WelraRexSync::fetchDiaryBooks);
    }

    @Test
    public void aLessonEditIsKeptByTheLessonPull() throws Exception {
        assertKeptByThePull("Lesson", "AddOneLesson", LessonSync::pullLessons);
    }

    @Test
    public void aProblemSetEditIsKeptByTheProblemSetPull() throws Exception {
        assertKeptByThePull("EduProblemSet", "AddOneEduProblemSet", ProblemSetSync::pullProblemSets);
    }

    @Test
    public void aFavoriteGroupEditIsKeptByTheGroupPull() throws Exception {
        assertKeptByThePull("FavoriteGroup", "addFavoriteGroup", FavoriteGroupSync::pullGroups);
    }

    @Test
    public void aTranscriptEditIsKeptByTheTranscriptPull() throws Exception {
        assertKeptByThePull("EduTranscript", "AddOneEduTranscript", TranscriptSync::pullTranscripts);
    }

    @Test
    public void aPersonalMessageEditIsKeptByTheMessagePull() throws Exception {
        assertKeptByThePull("PersonalMessage", "AddPersonalMessage", PersonalMessageSync2::pullMessages);
    }

    @Test
    public void aDiaryBookLinkEditIsKeptByTheLinkPull() throws Exception {
        assertKeptByThePull("Diary_WelraRex", "UpdateDiaryWelraRex", DiaryWelraRexSync::fetchDiaryDiaryBooks);
    }

    @Test
    public void aClassScheduleEditIsKeptByTheSchedulePull() throws Exception {
        assertKeptByThePull("ClassSchedule", "AddOneClassSchedule", ClassScheduleSync::pullScheduleChanges);
    }

    @Test
    public void aClassNoteEditIsKeptByTheNotePull() throws Exception {
        assertKeptByThePull("EduNote", "AddOneEduNote", EduNoteResources::pullEduNotes);
    }

    @Test
    public void anEducationBookEditIsKeptByTheBookPull() throws Exception {
        assertKeptByThePull("EducationBook", "AddOneEducationBook", EducationBookSync::pullBooks);
    }

    @Test
    public void aCommonAddressEditIsKeptByTheAddressPull() throws Exception {
        assertKeptByThePull("CommonAddress", "AddCommonAddress", CommonAddressSync::pullCommonAddresses);
    }

    @Test
    public void aHomeworkEditIsKeptByTheHomeworkPull() throws Exception {
        assertKeptByThePull("EduHomework", "AddOneEduHomework", HomeworkResources::pullHomework);
    }

    /** A row stored on the server by its add action, an edit of it queued here, then the pull from the start. */
    private void assertKeptByThePull(String table, String addAction, LongConsumer pull) throws Exception {
        server = BillsTestSupport.signIn(Files.createTempDirectory("server"));
        int sid;
        try (Response answer = OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", addAction)
                .addParams("data", "{}").build().execute()) {
            JsonElement data = JsonParser.parseString(answer.body().string()).getAsJsonObject().get("data");
            sid = data.isJsonObject() ? data.getAsJsonObject().get("serverId").getAsInt() : data.getAsInt();
        }
        new SyncMapDao().insertSyncMap(new SyncMapInfo(1, 2, sid, table));

        pull.accept(0);
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 2; i++) {
            BillsTestSupport.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            BillsTestSupport.settle();
        }
        assertNotNull(new SyncMapDao().findByTableAndSid(table, sid));
    }
}
