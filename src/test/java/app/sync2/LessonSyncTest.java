package app.sync2;

import static org.junit.Assert.assertNull;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.database.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.database.dao.SyncMapDao;
import app.prefs.PrefsHelper;

/** A lesson push with nothing queued still goes on to the class schedules. */
@RunWith(RobolectricTestRunner.class)
public class LessonSyncTest {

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
    public void scheduleChangesAreSentAfterAnEarlierPassLeftLessonsUnfinished() {
        // an earlier pass had two lesson entries that never finished
        ReflectionHelpers.setStaticField(LessonSync.class, "pendingPushCount", 2);
        // a schedule removed before it was ever uploaded: sending it only drops the entry
        new SyncMapDao().insertSyncMap(new SyncMapInfo(9, 3, 0, "ClassSchedule"));
        ReflectionHelpers.setStaticField(DataSyncHelper.class, "syncMaps", SyncMapDao.getAllSyncMaps());

        LessonSync.syncLessons();

        assertNull(new SyncMapDao().findByTableAndCid("ClassSchedule", 9));
    }
}
