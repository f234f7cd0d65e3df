/*
 * Binds an EduTranscript into a card with its title and an honor resource list whose heading hides
 * when the list is empty. It then adds one inflated block per EduTranscriptItem with lesson, time,
 * score text, summary and a paper resource list. Each resource list opens PreviewResActivity with
 * its own copied list and the tapped position. Clicks on the block container's parent forward to
 * the item view.
 */
package edu.dortador;

import app.education.LessonDao;
import categories.ScheduleMeta;
import app.sql.DateFormatter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.education.activity.PreviewResActivity;
import com.melvoza.obvabex.module.drawer.education.adapter.EduDetailsAdapter2;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptItem;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩单
 */
public class TranscriptProvider extends BaseItemProvider<EduTranscript, YjBaseViewHolder> {


    @Override
    public void convert(YjBaseViewHolder holder, EduTranscript transcript, int position) {
        Context context = holder.itemView.getContext();
        TextView tv_title = holder.getView(R.id.tv_title);
        RecyclerView honorRV = holder.getView(R.id.recycler_view);
        LinearLayout fm_ach_container = holder.getView(R.id.fm_ach_container);
        ViewGroup honor_title = holder.getView(R.id.honor_title);
        tv_title.setText(transcript.getTitle());
        // The honor resources are copied so the adapter and the preview launch share one list.
        List<ScheduleMeta> honorData = new ArrayList<>(transcript.getHonorRes());

        honorRV.setNestedScrollingEnabled(false);
        honorRV.setFocusableInTouchMode(false);
        honorRV.requestFocus();
        honorRV.setLayoutManager(new LinearLayoutManager(context));
        EduDetailsAdapter2 adapter = new EduDetailsAdapter2(honorData);
        honorRV.setAdapter(adapter);
        honorRV.setFocusableInTouchMode(false);
        honorRV.requestFocus();
        adapter.setListener((view, data1, pos) -> {
            PreviewResActivity.start(context, honorData, pos);
        });
        // 如果图片列表没有图片，则隐藏它
        honor_title.setVisibility(adapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);

        // Blocks from an earlier bind of this recycled holder are removed before new ones are
        // added.
        fm_ach_container.removeAllViews();
        for (int i = 0; i < transcript.getEduTranscripts().size(); i++) {
            EduTranscriptItem item = transcript.getEduTranscripts().get(i);

            // Inflating with the parent but without attaching gives the block the container's
            // layout params; it is added explicitly at the end of the loop.
            View viewFromJson = LayoutInflater.from(context).inflate(R.layout.fragment_details_note_ach_item, fm_ach_container, false);
            TextView viewLesson = viewFromJson.findViewById(R.id.tv_lesson);
            TextView viewTime = viewFromJson.findViewById(R.id.tv_time);
            TextView viewAch = viewFromJson.findViewById(R.id.tv_ach);
            TextView viewSummary = viewFromJson.findViewById(R.id.tv_summary);
            TextView viewSulj = viewFromJson.findViewById(R.id.tv_paper);
            RecyclerView paperRV = viewFromJson.findViewById(R.id.recycler_view);
            // 设置课着标签
            Lesson lesson;
            /*
                设置课程标签信息
             */
            if (new LessonDao().existsByServerId(item.getLessonServerId())) { // 检查数据库中是否存在 lessonServerId 对应的课程，如果存在则直接使用
                // The server id lookup wins; otherwise only an active lesson with the local id is
                // used. With neither, tv_lesson keeps its inflated text.
                lesson = new LessonDao().findByServerId(item.getLessonServerId());
            } else {
                lesson = new LessonDao().findActiveById(item.getLessonId());
            }

            if (lesson != null)
                viewLesson.setText(lesson.getName());

            viewTime.setText(DateFormatter.format(item.getTime()));
            viewAch.setText(item.getTranscript());
            viewSummary.setText(item.getSummary());

            List<ScheduleMeta> data1 = new ArrayList<>(item.getResources());
            // The label marks a missing paper; for example, 0 resources gives "试卷 :  (无)", and 1
            // or more gives "试卷 :".
            viewSulj.setText(data1.size() > 0 ? "试卷 :" : "试卷 :  (无)");

            paperRV.setNestedScrollingEnabled(false);
            paperRV.setFocusableInTouchMode(false);
            paperRV.requestFocus();
            paperRV.setLayoutManager(new LinearLayoutManager(context));
            EduDetailsAdapter2 adapter1 = new EduDetailsAdapter2(data1);
            paperRV.setAdapter(adapter1);
            // Each block's listener captures its own data1, so a tap previews that item's papers
            // and not those of another block.
            adapter1.setListener((view, data2, pos) -> {
                PreviewResActivity.start(context, data1, pos);
            });

            // After the loop, the parent of fm_ach_container is cast to LinearLayout, so the
            // layout must nest it in one or the cast throws ClassCastException.
            fm_ach_container.addView(viewFromJson);
        }

        ((LinearLayout) fm_ach_container.getParent()).setOnClickListener(v -> holder.itemView.performClick());
    }

    @Override
    public int layout() {
        return R.layout.edu_item_details_note_ach;
    }

    @Override
    public int viewType() {
        // View type 4 routes EduTranscript items to this provider.
        return 4;
    }
}
