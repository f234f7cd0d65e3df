package com.melvoza.obvabex.module.aunt.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.database.dao.AuntDao;
import app.util.DateUtils3;
import cycle.AuntCycleHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cycle calendar: today's day note takes a flow tag and a text, each saved as it is given; the
 * 来了/走了 toggle marks the period's end and rebuilds the timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class YjAuntActivityTest {

    @Before
    public void consent() {
        AuntTestSupport.consent();
    }

    @Test
    public void todaysNoteKeepsItsTagAndText() throws Exception {
        AuntCycleParameterSetting setting = AuntTestSupport.openCycle(2, 5, 28);
        Activity calendar = AuntTestSupport.openAunt();
        assertFalse(calendar.isFinishing());
        SeenOnScreen.assertSeen(calendar.findViewById(R.id.iv_setting), calendar.findViewById(R.id.iv_illustration));
        View picture = calendar.findViewById(R.id.iv_content_pic);
        picture.requestRectangleOnScreen(new android.graphics.Rect(0, 0, picture.getWidth(), picture.getHeight()), true);
        SeenOnScreen.assertSeen(picture);

        ViewGroup tags = calendar.findViewById(R.id.ll_tag_container);
        assertEquals(View.VISIBLE, tags.getVisibility());
        TextView normalFlow = (TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(4);
        assertEquals("正常", normalFlow.getText().toString());
        normalFlow.performClick();
        AuntTestSupport.settle();
        long today = DateUtils3.getWeekStartMillis();
        AuntNote note = AuntDao.queryNoteByTimeAndCycleId(today, setting.getId());
        assertEquals("{\"1\":\"正常\"}", note.getTagsJson());

        ((EditText) calendar.findViewById(R.id.et_content)).setText("cramps after lunch");
        AuntTestSupport.settle();
        note = AuntDao.queryNoteByTimeAndCycleId(today, setting.getId());
        assertEquals("cramps after lunch", note.getContent());
        assertEquals("{\"1\":\"正常\"}", note.getTagsJson());
    }

    @Test
    public void markingTheEndOfThePeriodRebuildsTheTimeline() throws Exception {
        AuntTestSupport.openCycle(2, 5, 28); // started two days ago, predicted to last five
        Activity calendar = AuntTestSupport.openAunt();
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.ll_aunt_status).getVisibility());
        assertEquals("大姨妈走了", ((TextView) calendar.findViewById(R.id.tv_aunt_status)).getText().toString());

        SeenOnScreen.assertSeen(calendar.findViewById(R.id.iv_aunt_status));
        calendar.findViewById(R.id.iv_aunt_status).performClick();
        AuntTestSupport.settle();

        long today = DateUtils3.getWeekStartMillis();
        List<AuntTimeSpeed> timeline = AuntDao.queryOpenCycleSetting().getTimeSpeedList();
        AuntTimeSpeed end = AuntCycleHelper.findByTime(timeline, today);
        assertEquals(2, end.getItemType());
        assertEquals(1, end.getRecentIsEdited());
        assertEquals(4, AuntCycleHelper.findByTime(timeline, today + 86400000L).getItemType());
        assertTrue(calendar.findViewById(R.id.iv_aunt_status).isSelected());
    }
}
