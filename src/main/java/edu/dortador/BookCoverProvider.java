/*
 * Binds an EducationBook into a cover row. Three text views get the "default" asset typeface, and
 * the class schedule found by the book's schedule id supplies the grade-plus-semester text. Books
 * of type 1 and 4 show only the schedule text, a placeholder and the insert time. Other types also
 * look up a lesson name through LessonDao. The cover image is loaded last into a view at least 300
 * dp wide.
 */
package edu.dortador;

import app.display.DisplayUtils;
import app.education.LessonDao;
import app.prefs.FontCache;
import categories.ClassSchedule2;
import app.sql.DateFormatter;
import app.sql.ImageLoader;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.chad.library.adapter.base.provider.BaseItemProvider;

public class BookCoverProvider extends BaseItemProvider<EducationBook, YjBaseViewHolder> {

    @Override
    public void convert(YjBaseViewHolder holder, EducationBook eduBook, int position) {
        Context context = holder.itemView.getContext();
        TextView tv_text_1 = holder.getView(R.id.tv_text_1);
        TextView tv_text_2 = holder.getView(R.id.tv_text_2);
        TextView tv_text_3 = holder.getView(R.id.tv_time);

        tv_text_1.setTypeface(FontCache.getAssetTypeface(context, "default"));
        tv_text_2.setTypeface(FontCache.getAssetTypeface(context, "default"));
        tv_text_3.setTypeface(FontCache.getAssetTypeface(context, "default"));

        // The schedule is loaded once, and both branches below read getGrade and getSemester from
        // this result.
        ClassSchedule2 classSchedule = ClassSchedule2.loadById(eduBook.getClassScheduleId());

        if (eduBook.getType() == 1 || eduBook.getType() == 4) {
            tv_text_2.setText(classSchedule.getGrade() + classSchedule.getSemester());
            // tv_text_1 is cleared when the grade-plus-semester text is non-empty, and shows "默认"
            // only when it is empty. For example, grade "" and semester "" give length 0, so "默认"
            // shows.
            String name = tv_text_2.length() > 0 ? null : "默认";
            tv_text_1.setText(name);
            tv_text_3.setText(DateFormatter.format(eduBook.getInsertTime()));
        } else {
            // A lesson id of 0 or below means no lesson, and tv_text_1 stays empty on this path.
            tv_text_1.setText(null);
            if (eduBook.getLessonId() > 0) {
                Lesson lesson = null;
                // A lesson stored under the server id wins. Otherwise the local id is used through
                // findById, not findActiveById as in the other providers.
                if (new LessonDao().existsByServerId(eduBook.getLessonServerId())) { // 检查数据库中是否存在 lessonServerId 对应的课程，如果存在则直接使用
                    lesson = new LessonDao().findByServerId(eduBook.getLessonServerId());
                } else {
                    lesson = new LessonDao().findById(eduBook.getLessonId());
                }
                if (lesson != null)
                    tv_text_1.setText(lesson.getName());
            }
            tv_text_2.setText(classSchedule.getGrade() + classSchedule.getSemester());
            tv_text_3.setText(DateFormatter.format(eduBook.getInsertTime()));
        }

        ImageView iv_cover = holder.getView(R.id.iv_cover);
        // The 300 dp minimum is converted to pixels before the image load, so the cover keeps that
        // width even before the image arrives.
        iv_cover.setMinimumWidth(DisplayUtils.dpToPx(300));
        ImageLoader.loadImage(iv_cover, eduBook.getCover(), eduBook.getCoverServer(), false);
    }

    @Override
    public int layout() {
        return R.layout.edu_item_edu_details_cover;
    }

    @Override
    public int viewType() {
        // 592 is the item type this provider answers to in the multi-type adapter; it must stay
        // unique among the providers.
        return 592;
    }
}
