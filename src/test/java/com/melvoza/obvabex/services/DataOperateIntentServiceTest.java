package com.melvoza.obvabex.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.notebook.model.Notes_NoteBook;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.database.CommonAddressDao;
import app.database.dao.NotesNoteBookDao;
import app.database.dao.SyncMapDao;
import app.prefs.PrefsHelper;

/** The queue records what the screens ask for: an edited record is uploaded as an update, a removed one as a delete. */
@RunWith(RobolectricTestRunner.class)
public class DataOperateIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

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
    public void addressChangesAreQueuedUnderTheirOwnOperation() throws Exception {
        CommonAddressDao dao = new CommonAddressDao();
        CommonAddressBean edited = address(dao, "Office");
        CommonAddressBean removed = address(dao, "Gym");

        DataOperateIntentService.startCommonAddressUpdate(app, edited);
        DataOperateIntentService.startCommonAddressDelete(app, removed);
        runQueuedServices();

        assertEquals(2, operation(edited));
        assertEquals(3, operation(removed));
    }

    @Test
    public void removedPersonalMessageIsQueuedAsDelete() throws Exception {
        PersonalMessage message = new PersonalMessage();
        message.setId(31);

        DataOperateIntentService.startPersonalMessageDelete(app, message);
        runQueuedServices();

        assertEquals(3, operation("PersonalMessage", 31));
    }

    @Test
    public void removedMaterialIsQueuedAsDelete() throws Exception {
        MaterialBean material = new MaterialBean();
        material.setId(32);
        material.setServerId(62);

        DataOperateIntentService.startMaterialDelete(app, material);
        runQueuedServices();

        assertEquals(3, operation("Material", 32));
    }

    @Test
    public void removedNoteChapterIsQueuedAsDelete() throws Exception {
        Notes_NoteBook link = new Notes_NoteBook();
        link.setNoteId(71);
        link.setNoteBookId(72);
        NotesNoteBookDao.insertMissing(Collections.singletonList(link));
        Notes_NoteBook stored = NotesNoteBookDao.getByNoteAndNoteBook(71, 72);

        DataOperateIntentService.deleteNoteChapter(app, stored);
        runQueuedServices();

        assertEquals(3, operation("Notes_NoteBook", stored.getId()));
    }

    private static CommonAddressBean address(CommonAddressDao dao, String name) {
        CommonAddressBean bean = new CommonAddressBean();
        bean.setAddressName(name);
        bean.setSid(40 + name.length());
        bean.setId(dao.insert(bean));
        return bean;
    }

    private void runQueuedServices() {
        android.content.Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(DataOperateIntentService.class, intent).create().startCommand(0, 1);
        }
    }

    private static int operation(CommonAddressBean bean) throws InterruptedException {
        return operation("CommonAddress", bean.getId());
    }

    private static int operation(String table, int cid) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            SyncMapInfo info = new SyncMapDao().findByTableAndCid(table, cid);
            if (info != null) {
                return info.getOperateType();
            }
            Thread.sleep(25);
        }
        return 0;
    }
}
