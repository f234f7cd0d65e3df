package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

import app.education.EduHomeworkDao;
import education.EducationQuery;

/**
 * Detail reader (job 18) and enlarged detail (job 19): a homework opened from a list shows in the
 * reader, opens enlarged, and the reader's delete removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class EducationDetailsActivityTest {

    @Test
    public void homeworkShowsOpensEnlargedAndIsDeleted() throws Exception {
        EduTestSupport.consentAndSignIn();
        EduHomework homework = new EduHomework();
        homework.setTitle("Monday");
        homework.setTime(System.currentTimeMillis());
        EduHomeworkItem item = new EduHomeworkItem();
        item.setLessonId(1);
        item.setResources(new ArrayList<>());
        item.setHomeworks(Collections.singletonList(new EduHomeworkItem.Homework("Read chapter 3", false)));
        homework.setHomeworkList(Collections.singletonList(item));
        EduHomeworkDao.insertHomework(homework);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EducationDetailsActivity.start7(list, new EducationQuery.Builder().setType(0)
                .setHomeworks(Collections.singletonList(EduHomeworkDao.getHomeworkById(homework.getId()))).build());
        EducationDetailsActivity reader = Robolectric.buildActivity(EducationDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView pages = reader.findViewById(R.id.rv_detail);
        assertEquals(1, pages.getAdapter().getItemCount());
        EduTestSupport.clickRow(pages, 0);
        Intent enlarged = shadowOf(reader).getNextStartedActivity();
        assertEquals(EducationDetails2Activity.class.getName(), enlarged.getComponent().getClassName());
        EducationDetails2Activity details = Robolectric.buildActivity(EducationDetails2Activity.class, enlarged)
                .setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(EduTestSupport.find(details.getWindow().getDecorView(), TextView.class, "Read chapter 3"));

        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除 ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(EduHomeworkDao.getHomeworkById(homework.getId()));
        assertTrue(reader.isFinishing());
    }
}
