/*
 * Binds an EduProblemSet into a card with title, time, a bordered lesson tag and the content text.
 * It also shows a two-column grid of reason tags with selection turned off and a single reason
 * line, plus a resource list that opens PreviewResActivity. Taps on the content, on the reason
 * line and on the grid are forwarded as clicks on the item view.
 */
package edu.dortador;

import app.display.DisplayUtils;
import app.education.LessonDao;
import app.listener.ClickTouchListener;
import categories.ScheduleMeta;
import app.sql.DateFormatter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.education.activity.PreviewResActivity;
import com.melvoza.obvabex.module.drawer.education.adapter.EduDetailsAdapter2;
import com.melvoza.obvabex.module.drawer.education.adapter.TagSelectAdapter;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.ArrayList;
import java.util.List;

public class WrongProblemProvider extends BaseItemProvider<EduProblemSet, YjBaseViewHolder> {

    /**
     * The lint check is silenced for the touch listener set on rv_error_reason further down.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void convert(YjBaseViewHolder holder, EduProblemSet eduProblems, int position) {
        Context context = holder.itemView.getContext();
        TextView tv_lesson = holder.getView(R.id.tv_lesson);
        TextView tv_content = holder.getView(R.id.tv_content);
        TextView tv_reason = holder.getView(R.id.tv_reason);
        RecyclerView rv_image = holder.getView(R.id.rv_image);
        final RecyclerView rv_error_reason = holder.getView(R.id.rv_error_reason);

        holder.setText(R.id.tv_title, eduProblems.getTitle())
                .setText(R.id.tv_time, DateFormatter.format(eduProblems.getTime()));

        // 设置课程标签
        Lesson lesson;
        // The lesson is looked up by server id first, then by an active local id; with no match
        // the tag text is cleared for the recycled holder.
        if (new LessonDao().existsByServerId(eduProblems.getLessonServerId())) { // 检查数据库中是否存在 lessonServerId 对应的课程，如果存在则直接使用
            lesson = new LessonDao().findByServerId(eduProblems.getLessonServerId());
        } else {
            lesson = new LessonDao().findActiveById(eduProblems.getLessonId());
        }
        if (lesson != null)
            tv_lesson.setText(lesson.getName());
        else
            tv_lesson.setText("");

        /*
            设置课程标签样式
         */
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The tag border is a 1 px grey stroke with 2 dp corners, built as a new drawable on each
        // bind.
        gradientDrawable.setStroke(1, Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(2));
        tv_lesson.setBackground(gradientDrawable);

        tv_content.setText(eduProblems.getContent());

        // 试题错误列表设置
        List<String> reasonList = new ArrayList<>(eduProblems.getReasons());
        // The reason grid leaves scrolling to the outer list and cannot take focus by touch.
        rv_error_reason.setNestedScrollingEnabled(false);
        rv_error_reason.setFocusableInTouchMode(false);
        rv_error_reason.requestFocus();
        // Two columns fill row by row; for example, 5 reasons take 3 rows.
        rv_error_reason.setLayoutManager(new GridLayoutManager(context, 2));
        TagSelectAdapter adapter1 = new TagSelectAdapter(reasonList);
        adapter1.setSelectable(false);
        // The adapter is given reasonList itself, and the removeAll below subtracts the adapter's
        // data from that same local list.
        rv_error_reason.setAdapter(adapter1);

        // 显示位于原始列表中，但不显示位于新列表中的项目
        reasonList.removeAll(adapter1.getData());

        // Only the first reason still left after removeAll is shown. When none are left, tv_reason
        // is cleared.
        if (reasonList.size() > 0) {
            tv_reason.setText(reasonList.get(0));
        } else {
            tv_reason.setText("");
        }

        // 图片设置
        List<ScheduleMeta> data = new ArrayList<>(eduProblems.getResources());
        // The photo list is set up the same way as the reason grid, with a single vertical column.
        rv_image.setNestedScrollingEnabled(false);
        rv_image.setFocusableInTouchMode(false);
        rv_image.requestFocus();
        rv_image.setLayoutManager(new LinearLayoutManager(context));
        EduDetailsAdapter2 adapter = new EduDetailsAdapter2(data);
        rv_image.setAdapter(adapter);
        // The preview gets the same copied list the adapter shows, so pos matches the tapped item.
        adapter.setListener((view, data1, pos) -> {
            PreviewResActivity.start(context, data, pos);
        });

        tv_content.setOnClickListener(v -> holder.itemView.performClick());

        // The grid gets a touch listener wrapping a click callback instead of a click listener,
        // and each recognised tap clicks the item view.
        rv_error_reason.setOnTouchListener(new ClickTouchListener(v -> holder.itemView.performClick()));

        tv_reason.setOnClickListener(v -> holder.itemView.performClick());

    }

    @Override
    public int layout() {
        return R.layout.edu_item_details_note_wrong;
    }

    @Override
    public int viewType() {
        // View type 3 routes EduProblemSet items to this provider.
        return 3;
    }
}
