/*
 * Builds a homework card by inflating one block per EduHomeworkItem into a shared container. Each
 * block holds a lesson name, a checkbox row for every task with non-empty content, and a resource
 * list that opens PreviewResActivity on tap. Toggling a checkbox writes the completion flag back
 * into the item's homework list and saves the item JSON through EduHomeworkDao. It then starts
 * DataOperateIntentService with the entity and the copy read just before the save. A trailing
 * blank text view adds empty space that forwards clicks to the whole row.
 */
package edu.dortador;

import app.display.DisplayUtils;
import app.education.EduHomeworkDao;
import app.education.LessonDao;
import categories.ScheduleMeta;
import app.sql.DateFormatter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.education.activity.PreviewResActivity;
import com.melvoza.obvabex.module.drawer.education.adapter.EduDetailsAdapter2;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.drawer.education.view.LineDividerTextView;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.ArrayList;
import java.util.List;

public class HomeworkProvider extends BaseItemProvider<EduHomework,YjBaseViewHolder> {

    @Override
    public void convert(YjBaseViewHolder holder, EduHomework entity, int position) {
        Context context = holder.itemView.getContext();
        holder.setText(R.id.tv_title, entity.getTitle())
                .setText(R.id.tv_time, DateFormatter.format(entity.getTime()));
        LinearLayout ll_container = holder.getView(loveq.rc.baselib.R.id.container);
        // Holders are recycled, so blocks added on an earlier bind are removed first; without
        // this, blocks would pile up on every rebind.
        ll_container.removeAllViews();
        Lesson lesson;
        // Pixel sizes are computed once per bind and reused for every task row and the trailing
        // view.
        int padding = DisplayUtils.dpToPx(16);
        int dp8 = DisplayUtils.dpToPx(8);
        int dp3 = DisplayUtils.dpToPx(3);
        for (EduHomeworkItem item : entity.getHomeworkList()) {
            View viewFromJson = LayoutInflater.from(context).inflate(R.layout.item_details_note_task_item, ll_container, false);

            TextView tv_select_lesson = viewFromJson.findViewById(R.id.tv_select_lesson);
            LinearLayout ll_task = viewFromJson.findViewById(R.id.ll_task);
            RecyclerView taskRecyclerView = viewFromJson.findViewById(R.id.recycler_view);

            //设置课程信息
            if (new LessonDao().existsByServerId(item.getLessonServerId())) {
                // A lesson stored under the item's server id wins; otherwise only an active lesson
                // with the local id is used. With neither, tv_select_lesson keeps its inflated
                // text.
                lesson = new LessonDao().findByServerId(item.getLessonServerId());
            } else {
                lesson = new LessonDao().findActiveById(item.getLessonId());
            }

            if (lesson != null)
                tv_select_lesson.setText(lesson.getName());
            // 添加作业信息
            for (int j = 0; j < item.getHomeworks().size(); j++) {
                EduHomeworkItem.Homework work = item.getHomeworks().get(j);
                // Tasks with empty content get no row, so there can be fewer rows than homeworks.
                // The index j still counts positions in the full list.
                if (!TextUtils.isEmpty(work.getContent())) {

                    LinearLayout llItemTask = new LinearLayout(context);
                    llItemTask.setOrientation(LinearLayout.HORIZONTAL);
                    llItemTask.setPadding(padding, dp8, padding, dp3);
                    llItemTask.setBackgroundColor(Color.TRANSPARENT);

                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setButtonDrawable(R.drawable.style_dairy_or_note_checkbox);
                    llItemTask.addView(checkBox);
                    // The checked state is set before the listener is attached further down, so
                    // binding does not trigger a save.
                    checkBox.setChecked(work.isComplete());

                    LineDividerTextView taskView = new LineDividerTextView(context);
                    taskView.setHint("请输入作业");
                    taskView.setLineSpacing(dp8, 1.2f);
                    // Bottom padding is the line spacing times 1.2 plus one pixel. For example,
                    // dp8 = 24 px gives (int) 28.8 + 1 = 29.
                    taskView.setPadding(0, 0, 0, (int) (dp8 * 1.2) + 1);
                    taskView.setTextColor(Color.parseColor("#333333"));
                    taskView.setHintTextColor(Color.parseColor("#CCCCCC"));
                    taskView.setTextSize(14);
                    taskView.setText(work.getContent());

                    // The copy of j lets the lambda capture it, and it indexes the full homework
                    // list, not the visible rows.
                    int finalJ = j;
                    checkBox.setOnCheckedChangeListener(((buttonView, isChecked) -> {
                        taskView.setTextColor(Color.parseColor("#333333"));
                        work.setComplete(isChecked);
                        List<EduHomeworkItem.Homework> homeworks = item.getHomeworks();
                        // The same work object is written back at its original index, which
                        // assumes the list order has not changed between bind and click.
                        homeworks.set(finalJ, work);
                        item.setHomeworks(homeworks);

                        // The stored homework is read before updateHomeworkItemJson, so the
                        // service receives both the pre-save state (old) and the in-memory entity.
                        EduHomework old = EduHomeworkDao.getHomeworkById(entity.getId());
                        EduHomeworkDao.updateHomeworkItemJson(item.getId(), item);
                        DataOperateIntentService.startEduHomeworkUpdate(context,
                                entity, old);
                    }));

                    LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsText.rightMargin = dp3;
                    paramsText.leftMargin = dp8;
                    llItemTask.addView(taskView, paramsText);

                    // 给复选框控件设置总体监听, 而不只是复选框
                    llItemTask.setOnClickListener(v -> checkBox.performClick());

                    ll_task.addView(llItemTask);
                }
            }

            // 设置图片列表
            List<ScheduleMeta> data = new ArrayList<>(item.getResources());
            // The inner list leaves scrolling to the outer list and cannot take focus by touch.
            taskRecyclerView.setNestedScrollingEnabled(false);
            taskRecyclerView.setFocusableInTouchMode(false);
            taskRecyclerView.requestFocus();
            taskRecyclerView.setLayoutManager(new LinearLayoutManager(context));

            // The adapter and the preview launch share the same copied resource list, so the
            // tapped pos indexes the list that was shown.
            EduDetailsAdapter2 adapter = new EduDetailsAdapter2(data);
            taskRecyclerView.setAdapter(adapter);
            adapter.setListener((view, data1, pos) -> {
                PreviewResActivity.start(context, data, pos);
            });
            // 添加到容器
            ll_container.addView(viewFromJson);
        }
        // The trailing view has a transparent hint, so it takes up an empty text line. It is
        // shifted up 10 dp toward the last block, and its clicks forward to the row's item view.
        TextView add = new LineDividerTextView(context);
        add.setPadding(0, 0, 0, dp3);
        add.setTextColor(Color.parseColor("#333333"));
        add.setTextSize(14);
        add.setLineSpacing(dp8, 1.2f);
        add.setHintTextColor(Color.TRANSPARENT);
        add.setHint("请输入作业");
        add.setTranslationY(-DisplayUtils.dpToPx(10));
        // MATCH_PARENT height lets this view fill any space left in the container, so taps below
        // the last block still reach the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = params.leftMargin = padding;
        add.setOnClickListener(v -> holder.itemView.performClick());
        ll_container.addView(add, params);


    }

    @Override
    public int layout() {
        return R.layout.edu_item_details_note_task;
    }

    @Override
    public int viewType() {
        // View type 1 routes EduHomework items to this provider.
        return 1;
    }
}
