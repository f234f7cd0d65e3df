/*
 * Binds one transcript record into the shared row layout. The tag shows the transcript label, and
 * the content lists "lesson : transcript" entries separated by " ; ". Unlike homework, every item
 * is included, with no line cap. The images are each item's resources followed by the record's
 * honor resources. That list feeds the nine-grid view and the preview opened when an image is
 * tapped.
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
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptItem;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.drawer.education.view.NineGridlayout;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.ArrayList;
import java.util.List;

import app.sql.DateFormatter;

public class EduTranscriptProvider extends BaseItemProvider<EduTranscript, YjBaseViewHolder> {
    @Override
    public int viewType() {
        // Type 4 routes transcript records here; the other providers in this package take 1 to 3.
        return 4;
    }

    @Override
    public int layout() {
        return R.layout.edu_item_note;
    }

    @Override
    public void convert(YjBaseViewHolder holder, EduTranscript data, int position) {
        TextView contentText = holder.getView(R.id.tv_content);
        TextView nodeType = holder.getView(R.id.tv_lab);
        TextView time = holder.getView(R.id.tv_time_createRecord);
        NineGridlayout nineGridlayout = holder.getView(R.id.ngv_edu_item_note);
        // Here the backup icon's visibility follows isUnsynced() instead of an upload or sync
        // flag.
        holder.setGone(R.id.iv_item_study_backup, data.isUnsynced());
        holder.setText(R.id.tv_title_createRecord, data.getTitle());
        nodeType.setText("成绩");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(1, Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(2.0F));
        nodeType.setBackground(gradientDrawable);
        // The loop only appends, so the recycled view's old text must be cleared first.
        contentText.setText(null);

        List imageList = new ArrayList<>();

        // Each item's resources are added before its lesson is checked, so an item with no lesson
        // still contributes images.
        for (EduTranscriptItem transcript : data.getEduTranscripts()) {
            imageList.addAll(transcript.getResources());
            // The separator depends on text already present, not on the index. If the first item
            // has no lesson, the second item starts without a leading " ; ".
            if (contentText.length() > 0) {
                contentText.append(" ; ");
            }

            // Look the lesson up by server id when known, else by local id
            Lesson lesson;
            if(new LessonDao().existsByServerId(transcript.getLessonServerId())){
                lesson  = new LessonDao().findByServerId(transcript.getLessonServerId());
            }else{
                lesson = new LessonDao().findActiveById(transcript.getLessonId());
            }

            // An item whose lesson is not found adds no text at all, not even its transcript
            // value.
            if (lesson != null) {
                contentText.append(lesson.getName());
                contentText.append(" : ");
                contentText.append(transcript.getTranscript());
            }
        }

        // Honor resources come after all item resources, so they take the last positions in the
        // grid and in the preview.
        imageList.addAll(data.getHonorRes());

        contentText.setOnClickListener(v -> performItemClick(holder, v));
        time.setText(DateFormatter.format(data.getUpdateTime()));

        NineGridImageAdapter adapter = new NineGridImageAdapter(imageList);
        nineGridlayout.setAdapter(adapter);

        nineGridlayout.setOnItemClickListener((index, v) -> openPreview(imageList, index, v));
    }

    private static void performItemClick(YjBaseViewHolder holder, View v) {
        holder.itemView.performClick();
    }

    private static void openPreview(List previewList, int index, View v) {
        PreviewResActivity.start(v.getContext(), previewList, index);
    }
}
