package app.traffic.sync;

import static org.junit.Assert.assertEquals;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.CommonAddressDao;
import app.database.dao.SyncMapDao;
import app.prefs.PrefsHelper;

/** An address the server holds is queued as a delete when it is deleted. */
@RunWith(RobolectricTestRunner.class)
public class CommonAddressSyncerTest {

    private final CommonAddressDao dao = new CommonAddressDao();
    private final CommonAddressSyncer syncer = new CommonAddressSyncer();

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
    public void editedThenDeletedAddressIsQueuedAsDelete() {
        CommonAddressBean bean = address("Office");
        syncer.onAddressUpdated(bean);
        syncer.onAddressDeleted(bean);

        assertEquals(3, new SyncMapDao().findByTableAndCid("CommonAddress", bean.getId()).getOperateType());
    }

    @Test
    public void addressRemovedBeforeTheQueueRunsIsQueuedAsDelete() {
        // The edit screen removes the row first, then hands the address to the queue.
        CommonAddressBean bean = address("Gym");
        dao.deleteById(bean.getId());
        syncer.onAddressDeleted(bean);

        assertEquals(3, new SyncMapDao().findByTableAndCid("CommonAddress", bean.getId()).getOperateType());
    }

    private CommonAddressBean address(String name) {
        CommonAddressBean bean = new CommonAddressBean();
        bean.setAddressName(name);
        bean.setSid(40);
        bean.setId(dao.insert(bean));
        return bean;
    }
}
