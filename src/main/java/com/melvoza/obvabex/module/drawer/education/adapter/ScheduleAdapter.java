/*
 * Builds and edits a weekly timetable grid. rows holds one entry per list position: a null entry
 * is a separator row, a Course[7] entry is a lesson row with one Course per weekday, and position
 * 0 is always drawn as the weekday header. The constructor lays out a default grid of three time
 * slots with four, two and two lesson rows, grows each slot to fit the incoming courses, and drops
 * each course into its cell. In edit mode, tapping a cell toggles the selected lesson with the
 * current teacher and classroom filters, separator buttons insert rows, and collectLessons later
 * reads the filled cells back with their period numbers. Outside edit mode, tapping a cell opens a
 * details dialog.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.dialog.CourseDetailsDialog;
import com.melvoza.obvabex.module.drawer.education.fragment.SettingTimeDialogFm;
import com.melvoza.obvabex.module.drawer.education.model.Course;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import holder.BaseViewHolder2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ObjectUtils;

import app.sql.ImageLoader;

public class ScheduleAdapter extends RecyclerView.Adapter<BaseViewHolder2> {

    //列表数据
    private List<Course[]> rows;
    // 课程中最大的星期数，决定显示的列数
    private int periodCount = 5;
    // 是否是编辑模式
    private boolean editMode;
    // 是否已经编辑
    private boolean edited;
    // Fragment Manager
    private FragmentManager fragmentManager;
    // 当前选中的课程
    private Lesson selectedLesson;
    // 当前选中的老师
    private String teacherFilter;
    // 当前选中的上课地点
    private String classroomFilter;
    // 传给课程详情弹窗的时间
    private long filterTime;

    public ScheduleAdapter(FragmentManager fragmentManager) {
        // Defaults to an empty grid in edit mode.
        this(fragmentManager, true);
    }

    public ScheduleAdapter(FragmentManager fragmentManager, boolean editMode) {
        this(fragmentManager, null, editMode);
    }

    public ScheduleAdapter(FragmentManager fragmentManager, List<Course> courses, boolean editMode) {
        this.editMode = editMode;
        this.fragmentManager = fragmentManager;
        rows = new ArrayList<>();
        // 占位行
        rows.add(null);
        // 第一节到第四节
        for (int i = 0; i < 4; i++) {
            rows.add(createRow(1));
        }
        rows.add(null);
        //第五、第六节
        for (int i = 0; i < 2; i++) {
            rows.add(createRow(2));
        }
        rows.add(null);
        //第七、第八节
        for (int i = 0; i < 2; i++) {
            rows.add(createRow(3));
        }
        //占位行
        rows.add(null);
        // With no courses, the default twelve entries are kept untrimmed: header, 4 slot-1 rows,
        // separator, 2 slot-2 rows, separator, 2 slot-3 rows and a trailing separator.
        if (courses == null || courses.size() == 0) {
            return;
        }
        // Collections.sort reorders the caller's list in place, stably and by time slot only. The
        // order matters because the slot-2 and slot-3 insert indexes are computed from lb1 and
        // lb2, so every slot-1 row must be added before a later slot grows.
        Collections.sort(courses, (t1, t2) -> compareByDay(t1, t2));
        //按课程的节次补充上课行
        int lb1 = 4;
        // Together with lb1 above, lb2 and lb3 count the lesson rows currently in slots 2 and 3,
        // and exists records whether any slot-3 course was seen.
        int lb2 = 2;
        boolean exists = false;
        int lb3 = 2;
        for (int i = 0; i < courses.size(); i++) {
            Course course = courses.get(i);
            if (course.getWeek() > periodCount) {
                //记录最大星期数
                periodCount = course.getWeek();
            }
            // Courses with a lessonNum above 10 are skipped both here and in the placement loop
            // below, so they never appear in the grid.
            if (course.getLessonNum() <= 10) {
                if (course.getTimeSlot() == 1) {
                    // Slot-1 rows occupy indexes 1..lb1, so inserting at lb1 stays inside that
                    // block. For example, a slot-1 course at period 6 inserts at 4 and then 5,
                    // leaving slot-1 rows at 1..6 and the separator at 7.
                    while (course.getLessonNum() > lb1) {
                        rows.add(lb1, createRow(1));
                        lb1++;
                    }
                }
                if (course.getTimeSlot() == 2) {
                    // Slot-2 rows start after the header, the lb1 rows and one separator, so index
                    // lb1 + lb2 + 1 lies inside that block. With lb1 = 4 and lb2 = 2, period 7
                    // inserts at 7 and lb2 becomes 3.
                    while (course.getLessonNum() > lb1 + lb2) {
                        rows.add(lb1 + lb2 + 1, createRow(2));
                        lb2++;
                    }
                }
                if (course.getTimeSlot() == 3) {
                    while (course.getLessonNum() > lb1 + lb2 + lb3) {
                        // The +2 skips the two separators before slot 3. With blocks of 4, 2 and 2
                        // rows, period 9 inserts at 10.
                        rows.add(lb1 + lb2 + lb3 + 2, createRow(3));
                        lb3++;
                    }
                    exists = true;
                }
            }
        }
        for (Course course : courses) {
            if (course.getLessonNum() <= 10) {
                // lessonNum counts periods across all slots, and timeSlot - 1 adds the separators
                // before its block. So period 1 of slot 1 lands at index 1, period 5 of slot 2 at
                // index 6, and period 7 of slot 3 at index 9, while getWeek() - 1 picks the
                // weekday cell.
                rows.get(course.getLessonNum() + course.getTimeSlot() - 1)[course.getWeek() - 1] = course;
            }
        }
        //没有第三时段的课程时去掉最后三行
        if (!editMode && lb3 == 2 && !exists && rows.size() > 4) {
            // This drops the trailing separator and both slot-3 rows, leaving the separator before
            // slot 3 as the last entry, which bindNewlineRow hides in view mode.
            rows.remove(rows.size() - 1);
            rows.remove(rows.size() - 1);
            rows.remove(rows.size() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header even though its entry is null. Every other null entry is a
        // separator (type 2), and every array is a lesson row (type 3).
        if (position == 0) {
            return 1;
        }
        return rows.get(position) == null ? 2 : 3;
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == 1) {
            return BaseViewHolder2.fromLayout(context, parent, R.layout.edu_item_schedule_week);
        }
        if (viewType == 2) {
            return BaseViewHolder2.fromLayout(context, parent, R.layout.edu_item_schedule_newline);
        }
        return BaseViewHolder2.fromLayout(context, parent, R.layout.edu_item_schedule_lesson);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        if (getItemViewType(position) == 1) {
            bindWeekRow(holder, position);
        } else if (getItemViewType(position) == 2) {
            bindNewlineRow(holder, position);
        } else {
            bindLessonRow(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    private void bindWeekRow(BaseViewHolder2 holder, int position) {
        LinearLayout layout = (LinearLayout) holder.getView(R.id.ll_container);
        if (!editMode) {
            //只显示到课程中最大的星期
            layout.setWeightSum(periodCount + 1);
            // Matching bindLessonRow, where child i shows weekday i, every child past index
            // periodCount is hidden. With periodCount 5, children from index 6 up disappear.
            for (int i = layout.getChildCount() - 1; i > periodCount; i--) {
                layout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    private void bindNewlineRow(BaseViewHolder2 holder, int position) {
        // The last separator gets no side padding, while the others get 1px on each side; all of
        // them get 1px on top.
        int side = position == getItemCount() - 1 ? 0 : 1;
        holder.itemView.setPadding(side, 1, side, 0);
        TextView textView = (TextView) holder.getView(R.id.tv_newline);
        if (!editMode) {
            // Outside edit mode no separator offers insertion: the last one is removed from the
            // layout and the rest keep their space.
            textView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.INVISIBLE);
            return;
        }
        // At ten lesson rows the grid is full, and no separator shows its add button.
        if (countLessonRows() >= 10) {
            textView.setVisibility(View.INVISIBLE);
            return;
        }

        int slot = 0;
        int count = 0;
        boolean show = false;
        // While walking the positions above this one, slot ends as the number of separators passed
        // and count as the number of lesson rows after the last of them, which is the size of the
        // block just above. Position 0 is type 1 and counts as neither.
        for (int i = 0; i < position; i++) {
            if (getItemViewType(i) == 2) {
                ++slot;
                count = 0;
            }
            if (getItemViewType(i) == 3) {
                ++count;
            }
        }
        // The first block may grow to 5 rows and the next two to 3 rows each. In the default grid,
        // the separator at index 5 sees slot 0 with count 4, so it shows its button.
        if (slot == 2) {
            show = count < 3;
        } else if (slot == 1) {
            show = count < 3;
        } else if (slot == 0) {
            show = count < 5;
        } else {
            show = true;
        }
        textView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // The new row takes the slot of the block above and is inserted at this separator's
        // position, so it becomes the last row of that block.
        int timeSlot = slot + 1;
        textView.setOnClickListener(v -> insertRow(position, timeSlot, v));
    }

    private void bindLessonRow(BaseViewHolder2 holder, int position) {
        // 上课行
        Course[] row = rows.get(position);
        Context context = holder.itemView.getContext();
        LinearLayout layout = (LinearLayout) holder.getView(R.id.ll_container);
        TextView timeView = (TextView) holder.getView(R.id.text_3);
        TextView selectView = (TextView) holder.getView(R.id.tv_select_time);
        // In view mode the time picker is disabled and loses its drawables, and columns past
        // periodCount are hidden as in the header.
        if (!editMode) {
            layout.setWeightSum(periodCount + 1);
            selectView.setCompoundDrawables(null, null, null, null);
            selectView.setEnabled(false);
            for (int i = layout.getChildCount() - 1; i > periodCount; i--) {
                layout.getChildAt(i).setVisibility(View.GONE);
            }
        }

        // All cells in a row share one time range, set together by applyTime, so the first cell
        // with both times positive supplies the label. If no cell has times, the label is empty
        // and 0 and 0 are passed to cell clicks.
        long startTime = 0, endTime = 0;
        String text = "";
        for (Course courses : row) {
            if (courses.getStartTime() <= 0 || courses.getEndTime() <= 0) {
                continue;
            }

            SimpleDateFormat s = new SimpleDateFormat("HH:mm", Locale.getDefault());
            text = s.format(courses.getStartTime()) + "\n~\n" + s.format(courses.getEndTime());
            startTime = courses.getStartTime();
            endTime = courses.getEndTime();
            break;
        }
        timeView.setText(text);
        // getLessonPosition gives the 0-based count of lesson rows above this one, so the first
        // lesson row passes 0.
        selectView.setText(ImageLoader.lessonIndexText(getLessonPosition(position)));
        long finalStartTime = startTime;
        long finalEndTime = endTime;
        selectView.setOnClickListener(v -> showTimePicker(row, position, timeView, v));

        // Child 0 is the time column and child i shows row[i - 1], so the layout may have at most
        // eight children to stay inside the seven-cell array.
        for (int i = 1; i < layout.getChildCount(); i++) {
            int index = i - 1;
            Course course = row[index];
            View itemView = layout.getChildAt(i);
            TextView lesson = itemView.findViewWithTag(context.getString(R.string.tag_lesson));
            TextView classroom = itemView.findViewWithTag(context.getString(R.string.tag_classroom));
            //显示上课地点
            classroom.setText(course.getPlace());
            if (course.getLesson() != null) {
                StringBuilder builder = new StringBuilder(ObjectUtils.firstNonNull(course.getLesson().getName(), ""));
                // A four-character name is split over two lines, two characters each.
                if (builder.length() == 4) {
                    builder.insert(2, "\n");
                }
                lesson.setText(builder);
                lesson.setBackgroundColor(ImageLoader.parseColor(course.getLesson().getColor()));
            } else {
                // A recycled row may still show another row's lesson in this cell.
                lesson.setText("");
                lesson.setBackgroundColor(Color.WHITE);
            }
            // These tags let handleCellClick find the Course this cell shows.
            itemView.setTag(R.id.key_position, position);
            itemView.setTag(R.id.key_child_position, index);
            itemView.setOnClickListener(v -> onCellClick(finalStartTime, finalEndTime, v));
        }
    }

    private void applyTime(Course[] row, int position, TextView timeView, long startTime, long endTime) {
        // Every cell in the row, including empty ones, gets the new range, so collectLessons and
        // later cell taps see the same times.
        for (Course course : row) {
            course.setStartTime(startTime);
            course.setEndTime(endTime);
        }
        rows.set(position, row);
        notifyItemChanged(position); // the row's cells take the new times when a lesson is placed after
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        timeView.setText(format.format(startTime) + "\n~\n" + format.format(endTime));
    }

    private void showTimePicker(Course[] row, int position, TextView timeView, View v) {
        SettingTimeDialogFm fm = new SettingTimeDialogFm();
        // The dialog passes the chosen start and end times, which go on to applyTime for the row
        // captured at bind.
        fm.setTimeListener((s, e) -> applyTime(row, position, timeView, s, e));
        fm.show(fragmentManager, "select time");
    }

    private void onCellClick(long startTime, long endTime, View v) {
        //每一节课内容的点击事件
        handleCellClick(v, startTime, endTime);
    }

    private void insertRow(int position, int slot, View v) {
        //插入上课行
        rows.add(position, createRow(slot));
        // Rows after the insertion point shift by one, which changes their period numbers and the
        // positions their listeners captured.
        notifyItemRangeChanged(5, getItemCount());
    }

    /**
     * Counts the lesson rows before position, so the first lesson row at index 1 gives 0. The
     * header and separators give -1.
     */
    public int getLessonPosition(int position) {
        if (getItemViewType(position) == 3) {
            int p = 0;
            for (int i = 0; i < position; i++) {
                if (getItemViewType(i) == 3) {
                    ++p;
                }
            }
            return p;
        }
        return -1;
    }

    /**
     * Despite its name, this orders courses by time slot alone.
     */
    private static int compareByDay(Course t1, Course t2) {
        //按时间段排序
        return Integer.compare(t1.getTimeSlot(), t2.getTimeSlot());
    }

    private Course[] createRow(int timeSlot) {
        // Each of the seven cells is a blank Course already tagged with its weekday, 1..7, and its
        // time slot, so edits only add lesson data.
        Course[] row = new Course[7];
        for (int i = 0; i < 7; i++) {
            Course course = new Course();
            course.setWeek(i + 1);
            course.setTimeSlot(timeSlot);
            row[i] = course;
        }
        return row;
    }

    private void handleCellClick(View v, long startTime, long endTime) {
        Context context = v.getContext();
        int position = (int) v.getTag(R.id.key_position);
        int childPosition = (int) v.getTag(R.id.key_child_position);
        // In view mode a tap only opens the details dialog, and only when the cell's lesson has a
        // non-empty name. filterTime is passed as the dialog's start time.
        if (!editMode) {
            Course course = rows.get(position)[childPosition];
            if (course.getLesson() != null && !TextUtils.isEmpty(course.getLesson().getName())) {
                new CourseDetailsDialog(context, course).setStartTime(filterTime).show();
            }
            return;
        }
        TextView lessonView = v.findViewWithTag(context.getString(R.string.tag_lesson));
        TextView classroomView = v.findViewWithTag(context.getString(R.string.tag_classroom));
        if (selectedLesson != null) {
            ///判断是否是继续编辑已经存在的课程
            boolean lessonEquals = selectedLesson.equals(rows.get(position)[childPosition].getLesson());
            // Null teachers and places compare as empty strings, so a cell with no teacher matches
            // a null teacherFilter.
            boolean teacherEquals = ObjectUtils.firstNonNull(teacherFilter, "").equals(ObjectUtils.firstNonNull(rows.get(position)[childPosition].getTeacher(), ""));
            boolean placeEquals = ObjectUtils.firstNonNull(classroomFilter, "").equals(ObjectUtils.firstNonNull(rows.get(position)[childPosition].getPlace(), ""));
            // Tapping a cell that already holds exactly the selected lesson, teacher and place
            // clears it. The placeholder lesson has an empty name, which collectLessons and
            // view-mode taps treat as no lesson.
            if (lessonEquals && teacherEquals && placeEquals) {
                //是将要删除的课程
                rows.get(position)[childPosition].setLesson(new Lesson().setName("").setColor("#000000"));
                classroomView.setText("");
                lessonView.setText("");
                lessonView.setBackgroundColor(Color.WHITE);
                return;
            }
            //新增课程
            rows.get(position)[childPosition].setLesson(selectedLesson);
            rows.get(position)[childPosition].setLessonId(selectedLesson.getId());
        } else {
            // Without a selected lesson, taps in edit mode do nothing.
            return;
        }
        edited = true;
        rows.get(position)[childPosition].setPlace(ObjectUtils.firstNonNull(classroomFilter, ""));
        rows.get(position)[childPosition].setTeacher(ObjectUtils.firstNonNull(teacherFilter, ""));
        ///设置上下课时间
        rows.get(position)[childPosition].setStartTime(startTime);
        rows.get(position)[childPosition].setEndTime(endTime);
        //显示上课地点
        classroomView.setText(classroomFilter);
        StringBuilder builder = new StringBuilder(ObjectUtils.firstNonNull(selectedLesson.getName(), ""));
        if (builder.length() == 4) {
            builder.insert(2, "\n");
        }
        lessonView.setText(builder);
        lessonView.setBackgroundColor(ImageLoader.parseColor(selectedLesson.getColor()));
    }

    /**
     * 收集课表中所有已设置课程的格子
     */
    public List<Course> collectLessons() {
        List<Course> lessons = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (getItemViewType(i) == 3) {
                for (Course course : rows.get(i)) {
                    // 有课程
                    boolean flag = course.getLesson() != null && !TextUtils.isEmpty(course.getLesson().getName());
                    if (flag) {
                        // This is the inverse of the constructor's placement: index 6 in slot 2
                        // gives lessonNum 5.
                        course.setLessonNum(i - course.getTimeSlot() + 1);
                        // Each returned course is stamped with the current time as both its insert
                        // and update time. The list holds the grid's own Course objects, so these
                        // changes show in the grid as well.
                        long now = System.currentTimeMillis();
                        course.setInsertTime(now);
                        course.setUpdateTime(now);
                        lessons.add(course);
                    }
                }
            }
        }
        return lessons;
    }

    /**
     * 统计上课行的数量
     */
    public int countLessonRows() {
        int count = 0;
        // The null header and separators are skipped, so the default grid counts 8.
        for (Course[] rows : rows) {
            if (rows != null) {
                ++count;
            }
        }
        return count;
    }

    public boolean isEdited() {
        return edited;
    }

    public void clearRows() {
        // This also removes the header and separators, leaving no entries at all.
        rows.clear();
        notifyDataSetChanged();
    }

    public void setSelectedLesson(Lesson selectedLesson) {
        // Outside edit mode the selected lesson, like both filters below, is always stored as
        // null.
        if (editMode) {
            this.selectedLesson = selectedLesson;
        } else {
            this.selectedLesson = null;
        }
    }

    public void setTeacherFilter(String teacherFilter) {
        if (editMode) {
            this.teacherFilter = teacherFilter;
        } else {
            this.teacherFilter = null;
        }
    }

    public void setClassroomFilter(String classroomFilter) {
        if (editMode) {
            this.classroomFilter = classroomFilter;
        } else {
            this.classroomFilter = null;
        }
    }

    public void setFilterTime(long filterTime) {
        // Used only as the start time given to CourseDetailsDialog when a cell is tapped in view
        // mode.
        this.filterTime = filterTime;
    }
}
