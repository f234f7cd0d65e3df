/*
 * Binds one note record into the shared row layout. The tag shows the lesson name followed by the
 * note suffix, with a grey rounded border. The lesson is resolved by server id when one exists,
 * otherwise by active local id. The content text is the note's own text. The note's resources are
 * copied into one list, which feeds both the nine-grid view and the preview opened when an image
 * is tapped.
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
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.drawer.education.view.NineGridlayout;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.ArrayList;
import java.util.List;

import app.sql.DateFormatter;

public class EduNoteProvider extends BaseItemProvider<EduNote, YjBaseViewHolder> {

    @Override
    public int viewType() {
        // Type 2 routes note records here, apart from homework (1), problem sets (3) and
        // transcripts (4).
        return 2;
    }

    @Override
    public int layout() {
        return R.layout.edu_item_note;
    }

    @Override
    public void convert(YjBaseViewHolder holder, EduNote data, int position) {

        TextView contentText = holder.getView(R.id.tv_content);
        TextView nodeType = holder.getView(R.id.tv_lab);
        TextView time = holder.getView(R.id.tv_time_createRecord);
        NineGridlayout nineGridlayout = holder.getView(R.id.ngv_edu_item_note);
        // The backup icon's visibility is driven by needsUpload() on each bind.
        holder.setGone(R.id.iv_item_study_backup, data.needsUpload());
        holder.setText(R.id.tv_title_createRecord, data.getTitle());

        // Look the lesson up by server id when known, else by local id
        Lesson lesson;
        // Two separate queries run when the server id exists: one to check and one to fetch. A
        // miss on both paths leaves lesson null.
        if(new LessonDao().existsByServerId(data.getLessonServerId())){
            lesson  = new LessonDao().findByServerId(data.getLessonServerId());
        }else{
            lesson = new LessonDao().findActiveById(data.getLessonId());
        }

        if (lesson != null) {
            nodeType.setText(lesson.getName());
        } else {
            // The label is reset here because append below adds to whatever text the recycled view
            // still holds.
            nodeType.setText("");
        }
        // The suffix is appended after the name, so a found lesson gives name plus suffix and a
        // missing one gives the suffix alone.
        nodeType.append("笔记");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(1, Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(2.0F));
        nodeType.setBackground(gradientDrawable);
        contentText.setText(data.getContent());
        // Tapping the text is passed to the row's itemView, so the row's own click handling still
        // runs.
        contentText.setOnClickListener(v -> performItemClick(holder, v));
        time.setText(DateFormatter.format(data.getUpdateTime()));

        // The adapter and the click listener share this one copy, so the grid index passed to the
        // preview points at the image that was tapped.
        List nineGridImageList = new ArrayList<>(data.getResources());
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
