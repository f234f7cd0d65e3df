package com.melvoza.obvabex.module.diary.ui.version2.edit.skinpanel;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.dao.DiaryDao;

import static com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivityTest.pageSends;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DiarySkinPanelFragmentTest {

    @Test
    public void aLetterPaperChosenOnThePanelIsSavedAsTheDiarysSkin() {
        App.getInstance().initSdks();
        Application app = RuntimeEnvironment.getApplication();
        DiaryEditActivity editor = Robolectric.buildActivity(DiaryEditActivity.class, DiaryEditActivity.newIntent(app)).setup().get();
        pageSends(editor.findViewById(R.id.wb_content), "callback-html-update", "<p>a letter home</p>");

        editor.findViewById(R.id.tv_diary_edit_letter).performClick();
        ViewGroup panel = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.fl_diary_skin_panel)).getChildAt(0);
        // rows: alpha, the user's skins, then one row per letter group; the second group holds letters 3 and 4
        RecyclerView letters = (RecyclerView) panel.getChildAt(3);
        letters.measure(0, 0);
        letters.layout(0, 0, 1080, 200);
        letters.findViewHolderForAdapterPosition(1).itemView.performClick();
        editor.findViewById(R.id.tv_diary_edit_save).performClick();

        assertEquals(4, new DiaryDao().getAllDiariesPage(0, 1).get(0).getBgSkinId());
    }
}
