package app.sync;

import static org.junit.Assert.assertEquals;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.dao.SyncMapDao;
import app.prefs.PrefsHelper;
import favorite.FavoriteStore;
import favorite.FavoriteStoreFactory;
import favorite.GroupStore;
import favorite.GroupStoreFactory;

/**
 * A record the server holds, edited and then deleted before the next sync, is queued as a delete.
 * The screens delete the row (or mark it deleted) before they queue the deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncerDeleteTest {

    @Before
    public void signIn() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        User user = new User();
        user.setUserID(5);
        user.setAccount("13800138000");
        App.getApp().setUser(user);
    }

    @Test
    public void editedThenDeletedFavoriteIsQueuedAsDelete() {
        FavoriteStore store = FavoriteStoreFactory.create();
        Favorite added = new Favorite();
        added.setContentJson("{\"title\":\"Bread\",\"url\":\"https://example.org/bread\"}");
        int id = store.insert(added);
        store.updateSid(id, 40);
        Favorite favorite = store.findById(id);
        new FavoriteSyncer().onUpdated(favorite);
        store.deleteById(id);
        new FavoriteSyncer().onDeleted(favorite);

        assertEquals(3, queued("Favorite", id));
    }

    @Test
    public void editedThenDeletedFavoriteGroupIsQueuedAsDelete() {
        GroupStore store = GroupStoreFactory.create();
        FavoriteGroup added = new FavoriteGroup();
        added.setName("Recipes");
        int id = store.insert(added);
        store.updateSid(id, 41);
        FavoriteGroup group = store.findById(id);
        new FavoriteGroupSyncer().onUpdated(group);
        store.deleteGroup(id);
        new FavoriteGroupSyncer().onDeleted(group);

        assertEquals(3, queued("FavoriteGroup", id));
    }

    @Test
    public void editedThenDeletedTagIsQueuedAsDelete() {
        // Not in the table: the dialog has already deleted it.
        MibeTixTag tag = new MibeTixTag();
        tag.setId(12);
        tag.setServerId(42);
        new MibeTixTagSyncer().onUpdated(tag);
        new MibeTixTagSyncer().onDeleted(tag);

        assertEquals(3, queued("MibeTixTag", 12));
    }

    @Test
    public void editedThenDeletedAccountBookIsQueuedAsDelete() {
        // Not in the table: the dialog has already deleted it.
        MibeTixBook book = new MibeTixBook();
        book.setId(13);
        book.setServerId(43);
        new MibeTixBookSyncer().onUpdated(book);
        new MibeTixBookSyncer().onDeleted(book);

        assertEquals(3, queued("MibeTixBook", 13));
    }

    @Test
    public void editedThenDeletedReminderIsQueuedAsDelete() {
        // Not loadable: the screen has already marked it deleted.
        MibeTix_Remind remind = new MibeTix_Remind();
        remind.setRemindID(14);
        remind.setSID(44);
        new MibeTixRemindSyncer().onUpdated(remind);
        new MibeTixRemindSyncer().onDeleted(remind);

        assertEquals(3, queued("MibeTix_Remind", 14));
    }

    @Test
    public void editedThenDeletedBillIsQueuedAsDelete() {
        MibeTix bill = new MibeTix();
        bill.setMibeTixID(15);
        bill.setSID(45);
        new MibeTixSyncer().onUpdated(bill);
        new MibeTixSyncer().onDeleted(bill);

        assertEquals(3, queued("MibeTix", 15));
    }

    @Test
    public void editedThenDeletedEducationBookIsQueuedAsDelete() {
        EducationBook book = new EducationBook().setId(16).setServerId(46);
        new EducationBookSyncer().onUpdated(book);
        new EducationBookSyncer().onDeleted(book);

        assertEquals(3, queued("EducationBook", 16));
    }

    @Test
    public void editedThenDeletedEduNoteIsQueuedAsDelete() {
        EduNote note = new EduNote().setId(17).setServerId(47);
        new EduNoteSyncer().onUpdated(note);
        new EduNoteSyncer().onDeleted(note);

        assertEquals(3, queued("EduNote", 17));
    }

    @Test
    public void editedThenDeletedProblemSetIsQueuedAsDelete() {
        EduProblemSet problemSet = new EduProblemSet().setId(18).setServerId(48);
        new EduProblemSetSyncer().onUpdated(problemSet);
        new EduProblemSetSyncer().onDeleted(problemSet);

        assertEquals(3, queued("EduProblemSet", 18));
    }

    @Test
    public void editedThenDeletedTranscriptIsQueuedAsDelete() {
        EduTranscript transcript = new EduTranscript().setId(19).setServerId(49);
        new EduTranscriptSyncer().onUpdated(transcript);
        new EduTranscriptSyncer().onDeleted(transcript);

        assertEquals(3, queued("EduTranscript", 19));
    }

    private static int queued(String table, int cid) {
        return new SyncMapDao().findByTableAndCid(table, cid).getOperateType();
    }
}
