package com.melvoza.obvabex.module.aunt.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.dao.AuntDao;
import app.util.DateUtils3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The cycle calendar: today's day note takes a flow tag and a text, each saved as it is given. */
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
}
