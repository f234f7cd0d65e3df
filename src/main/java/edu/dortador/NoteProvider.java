/*
 * Binds an EduNote into a card with title, time, a bordered lesson tag and the content text. It
 * also fills a resource list that opens PreviewResActivity, and a read-only new-word list whose
 * play taps are posted on the default EventBus as ContentClickEvent. Each list is hidden when it
 * has no items, and the new-word heading follows its list. Taps on the content and on the spacer
 * view end up as clicks on the item view.
 */
package edu.dortador;

import app.display.DisplayUtils;
import app.education.LessonDao;
import categories.ScheduleMeta;
import event.ContentClickEvent;
import app.sql.DateFormatter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.education.activity.PreviewResActivity;
import com.melvoza.obvabex.module.drawer.education.adapter.EduDetailsAdapter2;
import com.melvoza.obvabex.module.drawer.education.adapter.NewWordAdapter;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 笔记
 */
public class NoteProvider extends BaseItemProvider<EduNote, YjBaseViewHolder> {

    @Override
    public void convert(YjBaseViewHolder holder, EduNote note, int position) {
        Context context = holder.itemView.getContext();
        RecyclerView rv_word = holder.getView(R.id.rv_new_word);
        RecyclerView recycler_view = holder.getView(R.id.rv_photo);
        TextView tv_content = holder.getView(R.id.tv_content);
        TextView tv_lesson = holder.getView(R.id.tv_lesson);
        TextView tv_edu_item_details_note_note_space = holder.getView(R.id.tv_edu_item_details_note_note_space);
        ViewGroup new_word_title = holder.getView(R.id.new_word_title);

        holder.setText(R.id.tv_title, note.getTitle())
                .setText(R.id.tv_time, DateFormatter.format(note.getTime()));

        // 设置课程标签
        Lesson lesson;
        // The lesson is resolved by server id first, then by an active local id.
        if (new LessonDao().existsByServerId(note.getLessonServerId())) { // 检查数据库中是否存在 lessonServerId 对应的课程，如果存在则直接使用
            lesson = new LessonDao().findByServerId(note.getLessonServerId());
        } else {
            lesson = new LessonDao().findActiveById(note.getLessonId());
        }
        // An empty tag text when no lesson is found keeps a recycled holder from showing an
        // earlier note's lesson.
        tv_lesson.setText(lesson != null ? lesson.getName() : "");

                    /*
                        设置课程标签样式
                     */
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The tag border is a 1 px grey stroke with 2 dp corners, built as a new drawable on each
        // bind.
        gradientDrawable.setStroke(1, Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(2));
        tv_lesson.setBackground(gradientDrawable);

        // 笔记内容
        tv_content.setText(note.getContent());

        // 图片设置
        List<ScheduleMeta> data = new ArrayList<>(note.getResources());
        // The photo list leaves scrolling to the outer list and cannot take focus by touch.
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setFocusableInTouchMode(false);
        recycler_view.requestFocus();
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        EduDetailsAdapter2 adapter = new EduDetailsAdapter2(data);
        recycler_view.setAdapter(adapter);
        // 如果图片列表没有图片，则隐藏它
        recycler_view.setVisibility(adapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);

        // The preview gets the same copied list the adapter shows, so pos matches the tapped item.
        adapter.setListener((view, data1, pos) -> {
            PreviewResActivity.start(context, data, pos);
        });

        // 词语列表设置
        rv_word.setNestedScrollingEnabled(false);
        rv_word.setFocusableInTouchMode(false);
        rv_word.requestFocus();
        rv_word.setLayoutManager(new LinearLayoutManager(context));
        // setEditable returns the adapter itself, so the chained result can be stored directly.
        NewWordAdapter adapter1 = new NewWordAdapter(note.getNewWords()).setEditable(false);
        // Playback is not done here; the tapped view and word are posted as a ContentClickEvent
        // for subscribers.
        adapter1.setPlayListener((view, word) -> EventBus.getDefault().post(new ContentClickEvent(view, word)));
        rv_word.setAdapter(adapter1);
        // 如果词语列表没有数据，则隐藏它
        rv_word.setVisibility(adapter1.getWordCount() <= 0 ? View.GONE : View.VISIBLE);
        // The heading copies the word list's visibility, so it must run after that visibility is
        // set.
        new_word_title.setVisibility(rv_word.getVisibility());

        tv_content.setOnClickListener(v -> holder.itemView.performClick());
        // A spacer tap clicks the content view, which in turn clicks the item view.
        tv_edu_item_details_note_note_space.setOnClickListener(v -> tv_content.performClick());

    }

    @Override
    public int layout() {
        return R.layout.edu_item_details_note_note;
    }

    @Override
    public int viewType() {
        return 2;
    }
}
