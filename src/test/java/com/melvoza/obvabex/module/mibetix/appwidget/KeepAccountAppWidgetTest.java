package com.melvoza.obvabex.module.mibetix.appwidget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.melvoza.obvabex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseManager;
import app.database.dao.MibeTixTagDao;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.assertSeen;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quick-bill widget on the home screen: a tag chosen in its grid, digits tapped on its labelled keys and OK store a bill. */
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
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(KeepAccountAppWidget.class, R.layout.keep_account_app_widget);
        View widget = shadowOf(widgets).getViewFor(id);
        int side = (int) (300 * app.getResources().getDisplayMetrics().density);
        // placed on a home screen, 300 dp square
        Robolectric.buildActivity(Activity.class).setup().visible().get().setContentView(widget, new FrameLayout.LayoutParams(side, side));
        // the tag grid the remote adapter fills, and the labelled keys
        assertTrue(widget.findViewById(R.id.gv_expenditure_view) instanceof GridView);
        assertSeen(widget.findViewById(R.id.gv_expenditure_view));
        // a tag cell's tap sends its tag (the grid's click template with the cell's fill-in)
        press(app, "com.melvoza.obvabex.appwidget.CATEGORY_CHOOSE_ITEM", new MibeTixTagDao().listByType(2).get(0));
        for (int key : new int[]{R.id.tv_num4, R.id.tv_num2, R.id.tv_ok}) {
            tapSeen(widget.findViewById(key));
            settle();
        }

        try (Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("select Amount, AmountType from MibeTix", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(42, c.getDouble(0), 0.001);
            assertEquals(0, c.getInt(1));
        }
    }
}
