/*
 * Shows a dialog with one course's lesson, place and teacher on a card tinted with the lesson
 * colour, plus any homework, note, problem set and transcript stored for that lesson on one day.
 * onCreate works out that day as a midnight timestamp from the course's weekday. It then runs four
 * DAO lookups keyed by the lesson's server id, local id and that timestamp, and keeps the results
 * in fields. The four action buttons read those fields to open an editor for an existing record,
 * or a create screen when the field is null. Tapping shown text or images opens a read-only
 * details screen instead. Every path ends by dismissing the dialog.
 */
package com.melvoza.obvabex.module.drawer.education.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.activity.EduEditHomeworkActivity;
import com.melvoza.obvabex.module.drawer.education.activity.EduEditNoteActivity;
import com.melvoza.obvabex.module.drawer.education.activity.EduEditProblemSetActivity;
import com.melvoza.obvabex.module.drawer.education.activity.EduEditTranscriptActivity;
import com.melvoza.obvabex.module.drawer.education.activity.EducationDetailsActivity;
import com.melvoza.obvabex.module.drawer.education.activity.NoteTaskDialogActivity;
import com.melvoza.obvabex.module.drawer.education.model.Course;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkRes;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduNoteRes;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSetRes;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptItem;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptRes;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import app.display.DisplayUtils;
import app.education.EduHomeworkDao;
import app.education.EduNoteDao;
import app.education.EduTranscriptDao;
import app.education.ProblemSetDao;
import app.share.ShareHelper;
import app.sql.ImageLoader;
import education.EducationQuery;
import education.HomeworkLesson;
import education.LessonLog;
import education.LessonSession;
import education.NoteHolder;
import education.ProblemSetHolder;
import education.TranscriptRecord;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import imaging.ImageOptions;

/**
 * setStartTime has to be called before the dialog is first shown, because the date is fixed once
 * in onCreate and captured by the click listeners.
 */
public class CourseDetailsDialog extends Dialog {

    /**
     * Supplies the lesson, place, teacher and weekday, and the two lesson ids that every lookup is
     * keyed by.
     */
    private Course course;
    /**
     * This and the next three fields stay null until onCreate's lookups run, and stay null when
     * nothing is stored for the day; the click handlers treat null as "create new" and non-null as
     * "open existing".
     */
    private EduHomeworkItem homeworkItem;
    private EduNote note;
    private EduProblemSet problemSet;
    private EduTranscriptItem transcriptItem;
    /**
     * Start of the week to place the course in; the default 0 means the week containing the
     * current time.
     */
    private long startTime;

    public CourseDetailsDialog(@NonNull Context context, Course course) {
        super(context);
        this.course = course;
    }

    /**
     * Task button handler. It edits the stored homework when one exists for the day, otherwise it
     * opens the task dialog activity for this lesson and day.
     */
    private void onTaskClick(long time, View v) {
        Context context = v.getContext();
        // Without a login, the user gets the login prompt and the dialog closes without opening
        // any editor; the other three action handlers behave the same way.
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(context);
            dismiss();
            return;
        }
        if(homeworkItem != null){
            // The item only carries the homework id, so the full homework is reloaded before it is
            // handed to the editor.
            EduHomework homework = EduHomeworkDao.getHomeworkById(homeworkItem.getEduHomeworkId());
            EduEditHomeworkActivity.startFromEvent(context, new HomeworkLesson(homework));
        }else {
            NoteTaskDialogActivity.launch(context, course.getLesson(), time);
        }
        dismiss();
    }

    private void onNoteClick(long time, View v) {
        Context context = v.getContext();
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(context);
            dismiss();
            return;
        }

        if(note == null){
            // With no note for the day, the editor is seeded with this lesson and the midnight
            // time, so a saved note lands on the same day key the lookup uses.
            EduEditNoteActivity.startWithLesson(context, new LessonLog.Builder().setLesson(course.getLesson()).setTime(time).build());
        }else {
            EduEditNoteActivity.startWithNote(context, new NoteHolder(note));
        }
        dismiss();
    }

    /**
     * Problem-set button handler. It edits the stored problem set or starts a new one for this
     * lesson and day, the same way as the note handler.
     */
    private void onProblemSetClick(long time, View v) {
        Context context = v.getContext();
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(context);
            dismiss();
            return;
        }

        if(problemSet == null){
            EduEditProblemSetActivity.startWithLesson(context, new LessonSession.Builder().setLesson(course.getLesson()).setTime(time).build());
        }else {
            EduEditProblemSetActivity.startWithProblemSetEvent(context, new ProblemSetHolder(problemSet));
        }
        dismiss();
    }

    /**
     * Transcript button handler. It builds one of three kinds of record: the transcript that
     * already holds this lesson, the day's latest transcript extended with this lesson, or a new
     * transcript for the lesson and day.
     */
    private void onTranscriptClick(long time, View v) {
        Context context = v.getContext();
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(context);
            dismiss();
            return;
        }

        TranscriptRecord record;
        if(transcriptItem != null){
            EduTranscript transcript = EduTranscriptDao.getTranscriptById(transcriptItem.getEduTranscriptId());
            record = new TranscriptRecord(transcript);
        }else {
            // This branch is reached when no transcript item exists for this lesson. It looks up
            // the newest transcript of the whole day, whatever lesson it covers, so the lesson can
            // be added to it instead of starting a separate transcript.
            EduTranscript transcript = EduTranscriptDao.getLatestTranscriptOfDay(time);
            if(transcript == null){
                record = new TranscriptRecord(course.getLesson(), time);
            }else {
                record = new TranscriptRecord(transcript, course.getLesson(), time);
            }
        }
        EduEditTranscriptActivity.openWithTranscript(context, record);
        dismiss();
    }

    /**
     * Only v is used: clicking the second homework line replays a click on the first line, which
     * leads to onDetailsClick with the tv_task id.
     */
    private static void clickView(TextView v, View targetView) {
        v.performClick();
    }

    /**
     * Returns this so the call can be chained onto the constructor before show().
     */
    public CourseDetailsDialog setStartTime(long startTime){
        this.startTime = startTime;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.translucent);
        }
        setContentView(R.layout.edu_dialog_course_details);

        Lesson lesson = course.getLesson();

        LinearLayout contentLayout = findViewById(R.id.ll_content);
        LinearLayout taskImages = findViewById(R.id.ll_task_ime);
        LinearLayout noteImages = findViewById(R.id.ll_note_ime);
        LinearLayout problemSetImages = findViewById(R.id.ll_wrong_ime);
        LinearLayout transcriptImages = findViewById(R.id.ll_ach_ime);
        TextView lessonTv = findViewById(R.id.tv_lesson);
        TextView placeTv = findViewById(R.id.tv_place);
        TextView teacherTv = findViewById(R.id.tv_teacher);
        TextView taskTv = findViewById(R.id.tv_task);
        TextView taskTvVice = findViewById(R.id.tv_task_2);
        TextView noteTv = findViewById(R.id.tv_note);
        TextView problemSetTv = findViewById(R.id.tv_wrong);
        TextView transcriptTv = findViewById(R.id.tv_ach);

        // append keeps any text the layout already holds in these views and adds the value after
        // it.
        lessonTv.append(lesson.getName());
        placeTv.append(course.getPlace());
        teacherTv.append(course.getTeacher());

        // The card gets 3dp rounded corners filled with the colour parsed from the lesson's colour
        // string.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DisplayUtils.dpToPx(3));
        gd.setColor(ImageLoader.parseColor(course.getLesson().getColor()));
        contentLayout.setBackground(gd);

        // Date of the course's weekday (in the current week, or relative to startTime), at midnight
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Example with no start time: course week 3 and today Friday (index 4) gives 3 - 1 - 4 =
        // -2 days, so Wednesday of this week. The index is taken from the calendar's day of week,
        // Monday first.
        if(startTime == 0){
            long now = System.currentTimeMillis();
            calendar.setTimeInMillis(now);
            // Calendar counts Sunday as 1, so Sunday maps to (1 + 5) % 7 = 6 and Monday (2) maps
            // to 0.
            int index = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;

            calendar.setTimeInMillis(now + (course.getWeek() - 1 - index) * 24 * 3600 * 1000L);
        }else {
            // With a start time, week 1 gives startTime itself and week 7 gives startTime + 6
            // days.
            calendar.setTimeInMillis(startTime + (course.getWeek() - 1) * 24 * 3600 * 1000L);
        }
        // Zeroing the time of day gives every lookup and every click handler one shared day key,
        // however far into the day the dialog was opened.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long time = calendar.getTimeInMillis();

        // The listeners capture time now but read the record fields only when clicked, so it does
        // not matter that the lookups below run after this point.
        findViewById(R.id.ib_task).setOnClickListener(v -> onTaskClick(time, v));
        findViewById(R.id.ib_note).setOnClickListener(v -> onNoteClick(time, v));
        findViewById(R.id.ib_wrong).setOnClickListener(v -> onProblemSetClick(time, v));
        findViewById(R.id.ib_ach).setOnClickListener(v -> onTranscriptClick(time, v));

        // Homework for this lesson on the computed day, or null when there is none; the whole
        // section is left in its layout state when it is null.
        homeworkItem = EduHomeworkDao.getHomeworkItemByLesson(course.getLessonServerId(), course.getLessonId(), time);
        if(homeworkItem != null){
            List<EduHomeworkItem.Homework> homeworks = homeworkItem.getHomeworks();
            // Only the first two homework entries are shown. Each gets a filled or outline check
            // icon depending on whether it is complete.
            if(homeworks.size() > 0){
                taskTv.setVisibility(View.VISIBLE);
                taskTv.setText(homeworks.get(0).getContent());

                Drawable drawable = ContextCompat.getDrawable(getContext(), homeworks.get(0).isComplete() ? R.drawable.ic_check_white : R.drawable.ic_check_white_def);
                if(drawable != null){
                    // setCompoundDrawables uses the bounds as they are, so the icon is sized to
                    // its intrinsic minimum here; without this it would draw at zero size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                taskTv.setCompoundDrawables(drawable, null, null, null);
                taskTv.setOnClickListener(v -> onDetailsClick(v));
            }
            if(homeworks.size() > 1){
                taskTvVice.setVisibility(View.VISIBLE);
                taskTvVice.setText(homeworks.get(1).getContent());

                Drawable drawable = ContextCompat.getDrawable(getContext(), homeworks.get(1).isComplete() ? R.drawable.ic_check_white : R.drawable.ic_check_white_def);
                if(drawable != null){
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                taskTvVice.setCompoundDrawables(drawable, null, null, null);
                taskTvVice.setOnClickListener(v -> clickView(taskTv, v));
            }

            int childCount = homeworkItem.getResources().size();
            // At most four resources are loaded, into the row's first four children, each cast to
            // ImageView. Any further resources are not shown.
            for (int i = 0; i < childCount && i < 4; i++) {
                ImageView iv = (ImageView) taskImages.getChildAt(i);
                EduHomeworkRes res = homeworkItem.getResources().get(i);
                GlideKt.withView(iv).load(res.getServerPath()).apply(ImageOptions.DEFAULT).into(iv);
            }
            taskImages.setVisibility(childCount > 0 ? View.VISIBLE : View.GONE);
            // When images are present, the second homework line is hidden so the image row takes
            // its place. Otherwise it keeps the visibility set above.
            taskTvVice.setVisibility(childCount > 0 ? View.GONE : taskTvVice.getVisibility());

            taskImages.setOnClickListener(v -> onDetailsClick(v));
        }

        // Note for this lesson and day. Its text and up to four images are shown when it exists.
        note = EduNoteDao.queryNoteByLessonAndDate(course.getLessonServerId(), course.getLessonId(), time);
        if(note != null){
            int childCount = note.getResources().size();
            for (int i = 0; i < childCount && i < 4; i++) {
                ImageView iv = (ImageView) noteImages.getChildAt(i);
                EduNoteRes res = note.getResources().get(i);
                GlideKt.withView(iv).load(res.getServerPath()).apply(ImageOptions.DEFAULT).into(iv);
            }

            noteTv.setText(note.getContent());
            noteImages.setVisibility(childCount > 0 ? View.VISIBLE : View.GONE);
            // Text gets one line when the image row is visible and two lines when it is hidden.
            // The problem-set and transcript sections follow the same rule.
            noteTv.setLines(childCount > 0 ? 1 : 2);

            noteTv.setOnClickListener(v -> onDetailsClick(v));
            noteImages.setOnClickListener(v -> onDetailsClick(v));
        }

        // Problem set for this lesson and day, laid out the same way as the note.
        problemSet = ProblemSetDao.getByLessonOnDate(course.getLessonServerId(), course.getLessonId(), time);
        if(problemSet != null){
            int childCount = problemSet.getResources().size();
            for (int i = 0; i < childCount && i < 4; i++) {
                ImageView iv = (ImageView) problemSetImages.getChildAt(i);
                EduProblemSetRes res = problemSet.getResources().get(i);
                GlideKt.withView(iv).load(res.getServerPath()).apply(ImageOptions.DEFAULT).into(iv);
            }

            problemSetTv.setText(problemSet.getContent());
            problemSetImages.setVisibility(childCount > 0 ? View.VISIBLE : View.GONE);
            problemSetTv.setLines(childCount > 0 ? 1 : 2);

            problemSetTv.setOnClickListener(v -> onDetailsClick(v));
            problemSetImages.setOnClickListener(v -> onDetailsClick(v));
        }

        transcriptItem = EduTranscriptDao.getItemByLessonOnDate(course.getLessonServerId(), course.getLessonId(), time);
        if(transcriptItem != null){
            String title = EduTranscriptDao.getTranscriptTitle(transcriptItem.getEduTranscriptId());
            if(!TextUtils.isEmpty(title)){
                // For example, title "Midterm" and transcript "90" append "Midterm: 90;\n" after
                // the view's existing text. An empty or null title drops the "Midterm: " part.
                transcriptTv.append(title + ": ");
            }
            transcriptTv.append(transcriptItem.getTranscript() + ";\n");
            int childCount = transcriptItem.getResources().size();
            for (int i = 0; i < childCount && i < 4; i++) {
                ImageView iv = (ImageView) transcriptImages.getChildAt(i);
                EduTranscriptRes res = transcriptItem.getResources().get(i);
                GlideKt.withView(iv).load(res.getServerPath()).apply(ImageOptions.DEFAULT).into(iv);
            }

            transcriptTv.setLines(childCount > 0 ? 1 : 2);
            transcriptImages.setVisibility(childCount > 0 ? View.VISIBLE : View.GONE);

            transcriptTv.setOnClickListener(v -> onDetailsClick(v));
            transcriptImages.setOnClickListener(v -> onDetailsClick(v));
        }
    }


    /**
     * Matches the clicked view's id against each section's text view and image row. Only the
     * matching section's stored record is opened, wrapped as a one-item list in an
     * EducationDetailsActivity query.
     */
    private void onDetailsClick(View v) {
        int vId = v.getId();
        if(vId == R.id.ll_task_ime || vId == R.id.tv_task) {
            if (homeworkItem != null) {
                EduHomework homework = EduHomeworkDao.getHomeworkById(homeworkItem.getEduHomeworkId());

                EducationDetailsActivity.start(getContext(), new EducationQuery.Builder().setHomeworks(Collections.singletonList(homework)).build());
            }
        }

        if(vId == R.id.ll_note_ime || vId == R.id.tv_note){
            if (note != null) {
                EducationDetailsActivity.start(getContext(), new EducationQuery.Builder().setNotes(Collections.singletonList(note)).build());
            }
        }

        if(vId == R.id.ll_wrong_ime || vId == R.id.tv_wrong){
            if (problemSet != null) {
                EducationDetailsActivity.start(getContext(), new EducationQuery.Builder().setProblemSets(Collections.singletonList(problemSet)).build());
            }
        }

        if(vId == R.id.ll_ach_ime || vId == R.id.tv_ach){
            if (transcriptItem != null) {
                // The transcript item holds only an id, so the whole transcript is loaded for the
                // details screen.
                EduTranscript transcript = EduTranscriptDao.getTranscriptById(transcriptItem.getEduTranscriptId());
                EducationDetailsActivity.start(getContext(), new EducationQuery.Builder().setTranscripts(Collections.singletonList(transcript)).build());
            }
        }

        // Runs for every click, even when no id matched or the section's record is null.
        dismiss();
    }
}
