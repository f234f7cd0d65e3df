package com.melvoza.obvabex.module.drawer.material.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.database.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.database.dao.MaterialDao;
import app.prefs.PrefsHelper;

/**
 * Material library (jobs 20 and 21): a text added through the add menu is stored, shows in the
 * grid, and a tap on it opens the text material.
 */
@RunWith(RobolectricTestRunner.class)
public class YjMaterialActivityTest {

    @Test
    public void addedTextIsListedAndOpens() throws Exception {
        EduTestSupport.consentAndSignIn();

        Activity drawer = Robolectric.buildActivity(Activity.class).setup().get();
        YjMaterialActivity.start(drawer);
        YjMaterialActivity screen = Robolectric.buildActivity(YjMaterialActivity.class,
                shadowOf(drawer).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.fab_material_more).performClick();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // the menu fans out its five buttons over the content: blank, images, text, document, blank
        View textButton = content.getChildAt(content.getChildCount() - 3);
        ((ViewGroup) textButton).getChildAt(0).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        EduTestSupport.find(dialog.getWindow().getDecorView(), EditText.class, null).setText("Lecture summary");
        EduTestSupport.find(dialog.getWindow().getDecorView(), Button.class, "保存").performClick();
        for (int i = 0; i < 100 && MaterialDao.queryPage(0, 1, 21).isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Lecture summary", MaterialDao.queryPage(0, 1, 21).get(0).getTextContent());

        RecyclerView grid = screen.findViewById(R.id.rv_material_show);
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        EduTestSupport.clickRow(grid, grid.getAdapter().getItemCount() - 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(YjMaterialDetailActivity.class.getName(), open.getComponent().getClassName());
        YjMaterialDetailActivity detail = Robolectric.buildActivity(YjMaterialDetailActivity.class, open).setup().get();
        assertEquals("Lecture summary", EduTestSupport.find(detail.getWindow().getDecorView(), TextView.class, "Lecture summary")
                .getText().toString());
    }
}
