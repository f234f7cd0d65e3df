/*
 * Binds one homework record into the shared note row: a tag with a grey 1px border and 2dp
 * corners, the title, the update time, the backup icon and a content text built from the homework
 * items. Each item, up to the content view's maximum line count, gets its lesson name, then its
 * homework contents joined by " , ". All of its resources go into one list. That list feeds the
 * nine-grid image view, and the grid's click listener uses the same list to open the preview
 * screen at the tapped index.
 */
package app.education.provider;

import app.display.DisplayUtils;
import app.education.LessonDao;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.education.activity.PreviewResActivity;
import com.melvoza.obvabex.module.drawer.education.adapter.NineGridImageAdapter;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.drawer.education.view.NineGridlayout;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.ArrayList;
import java.util.List;

import app.sql.DateFormatter;

public class EduHomeworkProvider extends BaseItemProvider<EduHomework, YjBaseViewHolder> {
    @Override
    public int viewType() {
        // The four providers in this package return 1 to 4, so a multi-type adapter can route each
        // record kind to its own provider.
        return 1;
    }

    @Override
    public int layout() {
        // All four providers inflate this same layout, so the view ids used in convert are
        // identical across them.
        return R.layout.edu_item_note;
    }

    @Override
    public void convert(YjBaseViewHolder holder, EduHomework data, int position) {
        TextView contentText = holder.getView(R.id.tv_content);
        TextView nodeType = holder.getView(R.id.tv_lab);
        TextView time = holder.getView(R.id.tv_time_createRecord);
        NineGridlayout nineGridlayout = holder.getView(R.id.ngv_edu_item_note);
        // The backup icon's visibility follows needsSync() on every bind, so a recycled row never
        // keeps the previous record's state.
        holder.setGone(R.id.iv_item_study_backup, data.needsSync());
        holder.setText(R.id.tv_title_createRecord, data.getTitle());
        nodeType.setText("作业");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(1, Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(2.0F));
        nodeType.setBackground(gradientDrawable);
        // Holders are recycled and the loop below only appends, so without this reset the new text
        // would pile onto the previous row's content.
        contentText.setText(null);

        List nineGridImageList = new ArrayList<>();

        // The loop stops at whichever is smaller, the item count or maxLines; with maxLines 3 and
        // 5 items, only items 0 to 2 are shown.
        for (int i = 0; i < data.getHomeworkList().size() && i < contentText.getMaxLines(); i++) {
            EduHomeworkItem homework = data.getHomeworkList().get(i);

            // The text is empty after setText(null), so the newline goes only before the second
            // and later items.
            if (contentText.length() > 0) {
                contentText.append("\n");
            }

            // Look the lesson up by server id when known, else by local id
            Lesson lesson;
            // A server id match wins, and the active local id is the fallback. If both lookups
            // miss, lesson is null, and the entry starts with " : " and no name.
            if(new LessonDao().existsByServerId(homework.getLessonServerId())){
                lesson  = new LessonDao().findByServerId(homework.getLessonServerId());
            }else{
                lesson = new LessonDao().findActiveById(homework.getLessonId());
            }

            if (lesson != null) {
                contentText.append(lesson.getName());
            }

            contentText.append(" : ");

            // Only shown items add images; with the 3-of-5 cap above, items 3 and 4 contribute no
            // resources.
            nineGridImageList.addAll(homework.getResources());
            for (int j = 0; j < homework.getHomeworks().size(); j++) {
                contentText.append(homework.getHomeworks().get(j).getContent());
                if (j < homework.getHomeworks().size() - 1) {
                    contentText.append(" , ");
                }
            }
            // The item at index maxLines-1 ends with "..." and every other item with " ; ". With
            // maxLines 2 and 2 items this gives "A : x ; " then "B : y...". With 1 item it gives
            // "A : x ; ".
            contentText.append(i == contentText.getMaxLines() - 1 ? "..." : " ; ");
        }

        // Tapping the text is handed on to the whole row, so the row's click handling runs when
        // the text is tapped.
        contentText.setOnClickListener(v -> performItemClick(holder, v));
        time.setText(DateFormatter.format(data.getUpdateTime()));

        NineGridImageAdapter adapter = new NineGridImageAdapter(nineGridImageList);
        nineGridlayout.setAdapter(adapter);

        nineGridlayout.setOnItemClickListener((index, v) -> openPreview(nineGridImageList, index, v));
    }

    private static void performItemClick(YjBaseViewHolder holder, View v) {
        holder.itemView.performClick();
    }

    private static void openPreview(List previewList, int index, View v) {
        PreviewResActivity.start(v.getContext(), previewList, index);
    }
}
