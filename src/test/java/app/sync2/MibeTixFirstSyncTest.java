package app.sync2;

import android.content.Intent;

import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.module.mibetix.BillsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import app.database.dao.MibeTixDao;
import app.sync.MibeTixRemindSyncer;
import app.sync.MibeTixSyncer;
import server.AppServer;

/** A member's first sync, started by the main screen, leaves the member's bill and bill reminder once here and on the server. */
@RunWith(RobolectricTestRunner.class)
public class MibeTixFirstSyncTest {

    private AppServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstSyncFromMainScreenKeepsEachBillOnce() throws Exception {
        server = BillsTestSupport.signIn(Files.createTempDirectory("server"));
        MibeTix bill = BillsTestSupport.bill(2, "12.50", 2);
        bill.setMibeTixID(new MibeTixDao().insert(bill));
        new MibeTixSyncer().onCreated(bill);
        MibeTix_Remind remind = MibeTixSyncTest.storedReminder();
        new MibeTixRemindSyncer().onCreated(remind);

        // the main screen starts a round for the signed-in member, its home list another
        Robolectric.buildActivity(MainV2Activity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MibeTixSyncTest.assertEachOnce(server);
    }
}
