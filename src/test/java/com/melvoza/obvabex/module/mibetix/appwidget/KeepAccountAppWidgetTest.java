package com.melvoza.obvabex.module.mibetix.appwidget;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseManager;
import app.database.dao.MibeTixTagDao;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The quick-bill widget: a tag chosen in its grid, digits on its keys and OK store a bill, as its buttons' broadcasts do. */
@RunWith(RobolectricTestRunner.class)
public class KeepAccountAppWidgetTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;

    @Before
    public void signInMember() throws Exception {
        server = signIn(folder.newFolder().toPath());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void press(Application app, String action, java.io.Serializable data) throws Exception {
        Intent key = new Intent(app, KeepAccountAppWidget.class).setAction(action);
        if (data instanceof String) {
            key.putExtra("com.melvoza.obvabex.action.EXTRA_DATA", (String) data);
        } else {
            key.putExtra("com.melvoza.obvabex.action.EXTRA_DATA", data);
        }
        app.sendBroadcast(key);
        settle();
    }

    @Test
    public void keysAndOkStoreABill() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        press(app, "com.melvoza.obvabex.appwidget.CATEGORY_CHOOSE_ITEM", new MibeTixTagDao().listByType(2).get(0));
        press(app, "com.melvoza.obvabex.action.HANDLE_DIGIT", "4");
        press(app, "com.melvoza.obvabex.action.HANDLE_DIGIT", "2");
        press(app, "com.melvoza.obvabex.action.HANDLE_OK", "=");

        try (Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("select Amount, AmountType from MibeTix", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(42, c.getDouble(0), 0.001);
            assertEquals(0, c.getInt(1));
        }
    }
}
