package com.melvoza.obvabex.module.aunt.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;
import com.melvoza.obvabex.module.aunt.view.CustomMonthView;
import com.haibin.calendarview.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.database.dao.AuntDao;
import app.util.DateUtils3;
import cycle.AuntCycleHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cycle calendar: today's day note takes a flow tag and a text, each saved as it is given; the
 * 来了/走了 toggle marks the period's end and rebuilds the timeline; the calendar draws the period's days
 * in the period colour and the safe days after it in theirs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured and days drawn as on a device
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
        ViewGroup flows = (ViewGroup) tags.getChildAt(0);
        flows.requestRectangleOnScreen(new android.graphics.Rect(0, 0, flows.getWidth(), flows.getHeight()), true);
        for (int i = 2; i < flows.getChildCount(); i++) {
            SeenOnScreen.assertSeen(flows.getChildAt(i)); // each flow tag, the fifth too, inside the window
        }
        TextView normalFlow = (TextView) flows.getChildAt(4);
        assertEquals("正常", normalFlow.getText().toString());
        normalFlow.performClick();
        AuntTestSupport.settle();
        long today = DateUtils3.getTodayStartMillis();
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
        View swap = calendar.findViewById(R.id.iv_aunt_switch_status); // swaps 走了/来了: its word is on it
        SeenOnScreen.assertSeen(swap);
        assertEquals("切换", ((TextView) ((ViewGroup) swap.getParent()).getChildAt(1)).getText().toString());

        SeenOnScreen.assertSeen(calendar.findViewById(R.id.iv_aunt_status));
        calendar.findViewById(R.id.iv_aunt_status).performClick();
        AuntTestSupport.settle();

        long today = DateUtils3.getTodayStartMillis();
        List<AuntTimeSpeed> timeline = AuntDao.queryOpenCycleSetting().getTimeSpeedList();
        AuntTimeSpeed end = AuntCycleHelper.findByTime(timeline, today);
        assertEquals(2, end.getItemType());
        assertEquals(1, end.getRecentIsEdited());
        assertEquals(4, AuntCycleHelper.findByTime(timeline, today + 86400000L).getItemType());
        assertTrue(calendar.findViewById(R.id.iv_aunt_status).isSelected());
    }

    @Test
    public void thePeriodsDaysAreDrawnMarked() throws Exception {
        // the period's fourth day is drawn as a period day, its seventh as safe; late in a month the cycle starts
        // earlier, so both days stay in the shown month
        int daysAgo = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH) >= 20 ? 10 : 2;
        AuntTestSupport.openCycle(daysAgo, 5, 28);
        Activity calendar = AuntTestSupport.openAunt();
        View month = findMonthView(calendar.findViewById(R.id.calendarView));
        Bitmap drawn = Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888);
        month.draw(new Canvas(drawn));

        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 3 - daysAgo);
        assertTrue("the period's fourth day is not drawn in the period colour", countNear(drawn, month, day, 0xFFF06292) > 20);
        day.add(java.util.Calendar.DAY_OF_MONTH, 3);
        assertTrue("a safe day is not drawn in the safe colour", countNear(drawn, month, day, 0xFF66BB6A) > 20);
    }

    private static View findMonthView(View view) {
        if (view instanceof CustomMonthView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findMonthView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The pixels of the day's cell that are close to the colour. */
    private static int countNear(Bitmap drawn, View month, java.util.Calendar day, int color) {
        List<Calendar> days = ReflectionHelpers.getField(month, "mItems");
        int index = -1;
        for (int i = 0; i < days.size(); i++) {
            Calendar c = days.get(i);
            if (c.getYear() == day.get(java.util.Calendar.YEAR) && c.getMonth() == day.get(java.util.Calendar.MONTH) + 1
                    && c.getDay() == day.get(java.util.Calendar.DAY_OF_MONTH)) {
                index = i;
            }
        }
        assertTrue("the day is not in the shown month", index >= 0);
        int width = month.getWidth() / 7;
        int height = month.getHeight() / (days.size() / 7);
        int count = 0;
        for (int x = (index % 7) * width; x < (index % 7 + 1) * width; x++) {
            for (int y = (index / 7) * height; y < (index / 7 + 1) * height; y++) {
                int p = drawn.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) < 24 && Math.abs(Color.green(p) - Color.green(color)) < 24
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 24) {
                    count++;
                }
            }
        }
        return count;
    }
}
