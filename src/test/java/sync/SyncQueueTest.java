package sync;

import static org.junit.Assert.assertEquals;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.dao.SyncMapDao;
import app.prefs.PrefsHelper;

/** A diary the server holds, edited and then deleted before the next sync, is queued as a delete. */
@RunWith(RobolectricTestRunner.class)
public class SyncQueueTest {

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
    public void editedThenDeletedDiaryIsQueuedAsDelete() {
        Diary diary = new Diary();
        diary.setDiaryId(20);
        diary.setSID(50);
        new AuntImageDao().updateDiary(diary);
        new AuntImageDao().deleteDiary(diary);

        assertEquals(3, new SyncMapDao().findByTableAndCid("Diary", 20).getOperateType());
    }
}
