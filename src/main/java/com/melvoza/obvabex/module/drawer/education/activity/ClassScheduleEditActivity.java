/*
 * Lets the user create or edit a class schedule, either as a grid of courses or as a cropped
 * photo, and save it. onCreate picks the schedule: it loads it by the id extra, or first asks
 * LearningStageActivity for one under request 220. Setting the layout triggers onContentChanged,
 * which wires every view and needs `schedule` to be non-null. Saving runs in three steps: render a
 * read-only copy of the grid, capture it (or the photo) as a bitmap, then show it in a preview
 * dialog whose save button writes the image and the schedule. Returning screens report back
 * through onActivityResult, which rebuilds the shared `courseAdapter` and the lesson list.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import app.display.DisplayUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.adapter.LessonListAdapter;
import com.melvoza.obvabex.module.drawer.education.adapter.ScheduleAdapter;
import com.melvoza.obvabex.module.drawer.education.adapter.StringListAdapter;
import com.melvoza.obvabex.module.drawer.education.dialog.InputDialog;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.melvoza.obvabex.module.drawer.education.model.Course;
import com.melvoza.obvabex.module.drawer.education.model.LearningStageLesson;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.drawer.education.view.FlowLayoutManager;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yalantis.ucrop.UCrop;

import app.education.ClassScheduleDao;
import app.education.CourseDao;
import app.education.LearningStageLessonDao;
import app.education.LessonDao;
import app.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import event.ClassScheduleEvent;

import org.greenrobot.eventbus.EventBus;

import app.sql.ImageLoader;

import com.melvoza.obvabex.utils.resource.FileProviderUtils;

/**
 * 修改课程表 !!
 */
public class ClassScheduleEditActivity extends BaseEduActivity implements LessonListAdapter.LessonActionListener {
    /**
     * -1 when the screen was opened without an id extra, or after the schedule's courses were
     * reset through result code 3.
     */
    private int scheduleId;
    /**
     * Stays null until it is loaded in onCreate or returned by LearningStageActivity; each later
     * step dereferences it.
     */
    private ClassSchedule schedule;
    /**
     * Editable course grid shown in rv_list; this is also the source of the courses that get
     * saved, and it is replaced whenever the courses are reloaded.
     */
    private ScheduleAdapter courseAdapter;
    private RecyclerView rvList;
    private Dialog loadingDialog;
    private LessonListAdapter lessonListAdapter;
    private TextView tvTitle;
    private ImageView ivCamera;
    /**
     * Kept so that confirming the back-press dialog can trigger the same save path as the save
     * menu item.
     */
    private Menu menu;
    /**
     * Set when the learning-stage screen returns a change; together with courseAdapter.isEdited()
     * it decides whether leaving asks to save.
     */
    private boolean isModify;

    public static void startForId(Context context, int id) {
        Intent intent = new Intent(context, ClassScheduleEditActivity.class);
        intent.putExtra("extra_id", id);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ClassScheduleEditActivity.class));
    }

    /**
     * Fills the flow-laid-out lesson chips for the schedule's learning stage and selects the first
     * one, so the grid always has a current lesson to place.
     */
    private void initLessonList() {
        int space = DisplayUtils.dpToPx(5);

        List<Lesson> lessons = new LessonDao()
                .findByStageLevel(schedule.getLearningStage());

        RecyclerView rvLesson = (RecyclerView) findViewById(R.id.rv_lesson);
        rvLesson.setPadding(space, space, space, 0);
        rvLesson.setLayoutManager(new FlowLayoutManager());
        rvLesson.addItemDecoration(new FlowLayoutManager.SpacingDecoration(space));
        lessonListAdapter = new LessonListAdapter(lessons,true)
                .setListener(this);
        rvLesson.setAdapter(lessonListAdapter);

        if (lessons.size() > 0) {
            onLessonSelected(lessons.get(0));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow()
                    .setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // Without an extra, the id is -1 and a new schedule is created.
        scheduleId = getIntent().getIntExtra("extra_id", -1);

        if (scheduleId == -1) {
            courseAdapter = new ScheduleAdapter(getSupportFragmentManager());
        } else {
            schedule = new ClassScheduleDao().findById(scheduleId);
            List<Course> courses = new CourseDao().findByScheduleId(schedule.getId());
            courseAdapter = new ScheduleAdapter(getSupportFragmentManager(), courses,true);
        }

        loadingDialog = new Dialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        // The layout is set only once a schedule exists, because onContentChanged reads it; for a
        // new schedule it is set later, from onActivityResult for request 220.
        if (schedule == null) {
            startActivityForResult(new Intent(this, LearningStageActivity.class), 220);
        } else {
            setContentView(R.layout.edu_activity_class_schedule);
            // An existing schedule with no courses goes straight to the stage settings; the result
            // comes back under request 1020.
            if (CollectionUtils.isEmpty(schedule.getCourses())){
                startActivityForResult(LearningStageActivity.newIntent(this, schedule), 1020);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // The item ids (0 = photo, 1 = save) are what onOptionsItemSelected tests. Index 1 in
        // menu.getItem(1) is the save item because it was added second.
        menu.add(Menu.NONE, 0, 0, "拍照")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(1, 1, 1, "保存")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Opens the album picker for a single item; its result returns under request 89 with
        // result code 1850.
        if (item.getItemId() == 0) {
            new AlbumMultiChooseActivity.Builder(this)
                    .setShowVideos(true)
                    .setSingleChoice(true)
                    .setAllowCrop(false)
                    .setAllowPreview(false)
                    .setMaterialEnabled(false)
                    .setPuzzleEnabled(false)
                    .launchForResult(89);
        }
        if (item.getItemId() == 1) {
            if (schedule.isEmpty()) {
                Toast.makeText(this, "请先设置课程表信息!", Toast.LENGTH_SHORT).show();
                return true;
            }

            // Saving needs either a visible photo or at least one course in the grid.
            if (ivCamera.getVisibility() != View.VISIBLE && courseAdapter.collectLessons().size() == 0) {
                Toast.makeText(this, "您还没添加课程!", Toast.LENGTH_SHORT).show();
                return true;
            }

            loadingDialog.show();

            // A separate non-editable adapter is rendered off the editing list, so the captured
            // image has no edit controls.
            final RecyclerView rvBrowse = (RecyclerView) findViewById(R.id.rv_browse);

            rvBrowse.setLayoutManager(new LinearLayoutManager(this));
            final ScheduleAdapter mAdapter = new ScheduleAdapter(
                    getSupportFragmentManager(),
                    courseAdapter.collectLessons(),false);

            rvBrowse.setAdapter(mAdapter);
            // Once the read-only schedule is laid out, capture it (or the photo) as a bitmap
            rvBrowse.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener is removed first so the capture happens once, on the
                            // first layout pass after the adapter is attached.
                            rvBrowse.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            Bitmap bitmap = ImageLoader.captureView(rvBrowse);
                            // When a photo is shown, the photo is captured instead of the grid.
                            if (ivCamera.getVisibility() == View.VISIBLE) {
                             bitmap = ImageLoader.captureView(ivCamera);
                            }
                            showPreviewDialog(bitmap);
                            // Clears the temporary rows once the bitmap has been taken.
                            mAdapter.clearRows();
                            loadingDialog.hide();
                        }
                    });
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of choosing a new schedule's learning stage. Without an OK result that carries a
        // schedule, the activity finishes, since there is nothing to edit.
        if (requestCode == 220) {
            if (resultCode == RESULT_OK) {
                schedule = (ClassSchedule) data.getSerializableExtra("extra_data_1");
                if (schedule != null) {
                    setContentView(R.layout.edu_activity_class_schedule);
                    return;
                }
            }
            finish();
        }

        // Lesson manager returned (subject management or adding a lesson). Each course's lesson is
        // reloaded from the database. A course whose lesson no longer comes back from
        // findActiveById keeps its slot with an empty name and lesson id 0.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            List<Course> courses = courseAdapter.collectLessons();

            LessonDao lessonDao = new LessonDao();
            for (Course course : courses) {
                Lesson lesson = lessonDao.findActiveById(course.getLesson().getId());
                if (lesson != null) {
                    course.setLesson(lesson);
                    course.setLessonId(lesson.getId());
                } else {
                    course.setLesson(new Lesson().setName(""));
                    course.setLessonId(0);
                }
            }
            // The adapter is rebuilt so the grid shows the reloaded lessons.
            courseAdapter = new ScheduleAdapter(getSupportFragmentManager(), courses,true);
            rvList.setAdapter(courseAdapter);

            refreshLessons();
            // Notifies subscribers with code 201 and the latest stored schedule.
            EventBus.getDefault().post(new ClassScheduleEvent(
                    new ClassScheduleDao().findLatest(),
                    201));
        }

        // Learning-stage settings returned. RESULT_OK and code 5 replace the schedule and keep the
        // grid. Code 3 also replaces it, but starts an empty grid and resets the id to -1.
        if (requestCode == 1020) {
            if (resultCode == RESULT_OK) {
                schedule = (ClassSchedule) data.getSerializableExtra("extra_data_1");
                tvTitle.setText(schedule.getFullName());
                refreshLessons();
                isModify = true;
            }
            if (resultCode == 3){
                schedule = (ClassSchedule) data.getSerializableExtra("extra_data_1");

                scheduleId = -1;
                courseAdapter = new ScheduleAdapter(getSupportFragmentManager(),true);
                rvList.setAdapter(courseAdapter);
                tvTitle.setText(schedule.getFullName());
                refreshLessons();
                isModify = true;
            }
            if (resultCode == 5){
                schedule = (ClassSchedule) data.getSerializableExtra("extra_data_1");
                tvTitle.setText(schedule.getFullName());
                refreshLessons();
                isModify = true;
            }
        }
        // Album picker returned. The first selected file is sent to UCrop with full quality,
        // writing to a new .jpg name in the resource directory; the crop result comes back as
        // request 90.
        if (requestCode == 89 && resultCode == 1850) {
            ArrayList<String> selected =
                    data.getStringArrayListExtra("mSelectedImage");
            if (CollectionUtils.isNotEmpty(selected)) {
                File file = new File(CollectionUtils.getFirstOrNull(selected));
                String newName = FileUtils.generateFileName(".jpg");
                Uri sourceUri = FileProviderUtils.getUri(ClassScheduleEditActivity.this, file);
                Uri dest = Uri.fromFile(new File(FileUtils.getResourceDir(), newName));

                UCrop.Options options = new UCrop.Options();
                options.setCompressionQuality(100);
                UCrop.of(sourceUri, dest)
                        .withOptions(options)
                        .start(this, 90);
            }
        }
        if ((requestCode == 90) && resultCode == RESULT_OK) {

            Uri cropUri = UCrop.getOutput(data);

            // The cropped photo is limited to the screen width, and to a height of five times that
            // width. For example, a 1080 px screen allows up to 1080 × 5400.
            int width = getResources().getDisplayMetrics().widthPixels;

            ivCamera.setMaxWidth(width);
            ivCamera.setMaxHeight(width * 5);

            // The parent container is shown too, because removing the photo hides both.
            ivCamera.setVisibility(View.VISIBLE);
            ((ViewGroup) ivCamera.getParent()).setVisibility(View.VISIBLE);
            Bitmap bm = BitmapFactory.decodeFile(new File(cropUri.getPath()).getAbsolutePath());
            ivCamera.setImageBitmap(bm);
        }
    }

    @Override
    public void onLessonSelected(Lesson lesson) {
        courseAdapter.setSelectedLesson(lesson);
    }

    /**
     * Removes the link between the lesson and the current learning stage on a copy of the lesson,
     * saves it, and on success queues a sync with both the new and old versions. It always returns
     * true, and it re-applies the adapter's current selection to the grid afterward.
     */
    @Override
    public boolean canDelete(Lesson lesson) {

        Lesson newLesson = new Lesson().copyFrom(lesson);
        LearningStageLesson learningStageLesson = LearningStageLessonDao
                .findByLevelAndLesson(schedule.getLearningStage(), lesson.getId());
        newLesson.getLearningStageLessons().remove(learningStageLesson);
        newLesson.setUpdateTime(System.currentTimeMillis());

        if (new LessonDao().updateLesson(newLesson)) {
            DataOperateIntentService.startLessonUpdate(getContext(), newLesson, lesson);
            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        }

        courseAdapter.setSelectedLesson(lessonListAdapter.getSelectedLesson());

        return true;
    }

    /**
     * Reloads the stage's lessons while keeping the previous selection. The selected position is
     * passed to the grid only when it falls within the new list. For example, with 3 lessons,
     * position 3 would be skipped.
     */
    private void refreshLessons() {
        Lesson selected = lessonListAdapter.getSelectedLesson();
        List<Lesson> lessons = new LessonDao().findByStageLevel(schedule.getLearningStage());
        lessonListAdapter.setLessons(lessons);
        lessonListAdapter.selectLesson(selected);

        if (lessons.size() > 0 && lessonListAdapter.getSelectedPosition() < lessons.size()) {
            onLessonSelected(lessons.get(lessonListAdapter.getSelectedPosition()));
        }
    }

    private void saveSchedule(String fileClientName) {
        List<Course> courses = courseAdapter.collectLessons();

        // A visible photo takes the place of the grid, so the saved course list is emptied.
        if (ivCamera.getVisibility() == View.VISIBLE) {
            courses.clear();
        }

        schedule.setImageClientName(FileUtils.getFileName(fileClientName));
        // The server path is the date-based images path followed by the client file name.
        schedule.setImageServerPath(FileUtils.getImagesDatePath() + schedule.getImageClientName());
        schedule.setCourses(courses);

        ClassScheduleDao dao = new ClassScheduleDao();

        // The update time is reset to now; the insert time is only set for a new schedule.
        long current = System.currentTimeMillis();
        if (schedule.getId() <= 0) {
            schedule.setInsertTime(current);
        }
        schedule.setUpdateTime(current);

        // Existing schedules are updated; a positive default id is reset to 0 before the update.
        // New schedules get the current time as their first week, take the id returned by insert,
        // and are queued for upload. The activity finishes only when the database call reports
        // success.
        if (schedule.getId() > 0) {
            if (schedule.getDefaultId() > 0) {
                schedule.setDefaultId(0);
            }

            if (dao.update(schedule) > 0) {
                DataOperateIntentService.startClassScheduleUpdate(this, schedule);
                finish();
            }
        } else {
            schedule.setFirstWeekTime(System.currentTimeMillis());
            int insert = dao.insert(schedule);
            if (insert > 0) {
                schedule.setId(insert);
                DataOperateIntentService.startClassScheduleAdd(this, schedule);
                finish();
            }
        }

        // Posted with code 200 whether or not the save succeeded.
        EventBus.getDefault().post(
                new ClassScheduleEvent(schedule, 200));
    }

    /**
     * Runs after each setContentView, so all view lookups and adapters are set up here rather than
     * in onCreate.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        setSupportActionBar((Toolbar) findViewById(R.id.tl_class_schedule));

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        initLessonList();

        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);

        RecyclerView rvClassroom = (RecyclerView) findViewById(R.id.rv_classroom);
        RecyclerView rvTeacher = (RecyclerView) findViewById(R.id.rv_teacher);

        tvTitle.setText(schedule.getFullName());

        rvList = (RecyclerView) findViewById(R.id.rv_list);
        rvList.setNestedScrollingEnabled(false);
        rvList.setLayoutManager(new LinearLayoutManager(this));

        rvList.setAdapter(courseAdapter);

        // A saved photo-only schedule (no courses but an image name) shows its stored image
        // instead of the grid.
        if (courseAdapter.collectLessons().size() == 0 && !TextUtils.isEmpty(schedule.getImageClientName())) {
            ivCamera.setVisibility(View.VISIBLE);
            ((ViewGroup) ivCamera.getParent()).setVisibility(View.VISIBLE);
            ImageLoader.loadImage(ivCamera,
                    schedule.getImageClientName(), schedule.getImageServerPath(), false);
        }


        findViewById(R.id.tv_subject_mgr).setOnClickListener(this::onSubjectMgrClick);
        findViewById(R.id.ll_title_container).setOnClickListener(this::onTitleContainerClick);

        ivCamera.setOnLongClickListener(ClassScheduleEditActivity::showDeleteSheet);

        rvClassroom.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter mAdapter = new StringListAdapter();
        rvClassroom.setAdapter(mAdapter);
        // Each list shows the stored values followed by a trailing "+" entry, which
        // handleStringItemClick treats as the add action.
        mAdapter.addData(new CourseDao().findPlaces(schedule.getId()));
        mAdapter.addData("+");
        mAdapter.setOnItemClickListener(this::onClassroomItemClick);

        rvTeacher.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter aAdapter = new StringListAdapter();
        rvTeacher.setAdapter(aAdapter);
        aAdapter.addData(new CourseDao().findTeachers(schedule.getId()));
        aAdapter.addData("+");
        aAdapter.setOnItemClickListener(this::onTeacherItemClick);
    }

    private void onSubjectMgrClick(View view) {
        // Uses request 10, the same as onAddNewlyLesson, so both results reload the courses.
        startActivityForResult(LessonManagerActivity.createIntent(this, schedule.getLearningStage()), 10);
    }

    private void onTitleContainerClick(View view) {
        startActivityForResult(LearningStageActivity.newIntent(this, schedule), 1020);
    }

    private void showPreviewDialog(final Bitmap bitmap) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        // The dialog content is at least the screen width minus 15 dp on each side. For example,
        // 1080 px minus 2 × 45 px at density 3 gives 990 px.
        int space15 = DisplayUtils.dpToPxWithContext(this, 15);

        int width = getResources().getDisplayMetrics().widthPixels - space15 - space15;

        LinearLayout llContainer = new LinearLayout(this);
        llContainer.setOrientation(LinearLayout.VERTICAL);
        llContainer.setPadding(space15, space15, space15, 0);
        llContainer.setMinimumWidth(width);

        TextView tvTitle = new TextView(this);
        tvTitle.setText("课程表浏览");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(Color.parseColor("#333333"));

        llContainer.addView(tvTitle);

        ImageView ivPreview = new ImageView(this);
        ivPreview.setAdjustViewBounds(true);
        ivPreview.setScaleType(ImageView.ScaleType.FIT_XY);
        ivPreview.setImageBitmap(bitmap);

        // A height of 0 with weight 1 lets the preview image take the vertical space left over
        // after the title and buttons.
        LinearLayout.LayoutParams pMainParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0, 1);
        pMainParam.gravity = Gravity.CENTER_HORIZONTAL;
        pMainParam.setMargins(0, space15, 0, 0);
        llContainer.addView(ivPreview, pMainParam);

        LinearLayout llButton = new LinearLayout(this);
        llButton.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams pTextParam;

        // Builds two buttons: index 0 cancels and index 1 saves. The index is passed to
        // onPreviewButtonClick.
        for (int i = 0; i < 2; i++) {
            TextView tvButton = new TextView(this);
            tvButton.setText(i == 0 ? "取消" : "保存");
            tvButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            tvButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvButton.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));

            tvButton.setPadding(space15, space15, space15, space15);

            pTextParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            pTextParam.setMargins(space15, 0, 0, 0);
            llButton.addView(tvButton, pTextParam);

            final int index = i;
            tvButton.setOnClickListener(v -> onPreviewButtonClick(index, bitmap, dialog, v));
        }

        LinearLayout.LayoutParams pButtonParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pButtonParam.gravity = Gravity.END;
        llContainer.addView(llButton, pButtonParam);

        dialog.setContentView(llContainer);
        dialog.show();
    }

    private void onPreviewButtonClick(int index, Bitmap bitmap, Dialog dialog, View v1) {
        // Saving writes the captured bitmap to a new .jpg resource path and passes the resulting
        // client name to saveSchedule. Either button closes the dialog.
        if (index == 1) {
            String fileName = FileUtils.createResourcePath(".jpg");
            String fileClientName = ImageLoader.saveBitmap(
                    ClassScheduleEditActivity.this, bitmap, fileName);
            saveSchedule(fileClientName);
        }
        dialog.dismiss();
    }

    /**
     * Long-click handler for the photo. It returns true to consume the event and offers a single
     * delete button in a bottom sheet.
     */
    private static boolean showDeleteSheet(View v) {
        Button button = new Button(v.getContext());

        button.setBackgroundColor(Color.WHITE);
        button.setText("删除");

        BottomSheetDialog dialog = new BottomSheetDialog(v.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        button.setOnClickListener(v1 -> onDeleteImageClick(v, dialog, v1));

        dialog.setContentView(button);

        if (dialog.getWindow() != null) {
            dialog.getWindow()
                    .setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return true;
    }

    /**
     * Hides the photo and its container. After that, the save check and saveSchedule use the
     * course grid again.
     */
    private static void onDeleteImageClick(View v, Dialog dialog, View v1) {
        v.setVisibility(View.GONE);
        ((ViewGroup) v.getParent()).setVisibility(View.GONE);
        dialog.dismiss();
    }

    private void onClassroomItemClick(BaseQuickAdapter adapter, View view, int position) {
        handleStringItemClick(adapter, view, position, "课室");
    }

    private void onTeacherItemClick(BaseQuickAdapter adapter, View view, int position) {
        handleStringItemClick(adapter, view, position, "老师");
    }

    /**
     * The "+" entry opens an input limited to 10 characters. Tapping any other item toggles it:
     * tapping the selected item clears the matching filter, and tapping another item selects it
     * and filters the grid by it. The title string decides whether the teacher or the classroom
     * filter applies.
     */
    private void handleStringItemClick(BaseQuickAdapter adapter, View view, int position, String title) {
        if ("+".equals(adapter.getItem(position))) {
            new InputDialog.Builder(this)
                    .setTitle("设置"+title)
                    .setHint("请输入"+title+"...")
                    .setMaxLength(10)
                    .setPositiveButton(null, (dialog, which) -> {
                        addNewItem(adapter, title, dialog, which);
                    }).show();
        } else {

            Object item = adapter.getItem(position);

            StringListAdapter stringAdp = (StringListAdapter) adapter;

            if (item.equals(stringAdp.getSelected())) {
                stringAdp.setSelected(-1);
                if (title.equals("老师")) {
                    courseAdapter.setTeacherFilter(null);
                } else {
                    courseAdapter.setClassroomFilter(null);
                }
            } else {
                stringAdp.setSelected(position);
                if (title.equals("老师")) {
                    courseAdapter.setTeacherFilter(stringAdp.getItem(position));
                } else {
                    courseAdapter.setClassroomFilter(stringAdp.getItem(position));
                }
            }
        }
    }

    /**
     * Empty or duplicate input only shows a toast and leaves the dialog open. Otherwise the value
     * is inserted at the front, selected, and applied as the filter.
     */
    private void addNewItem(BaseQuickAdapter adapter, String title, InputDialog dialog, int which) {
        String input = dialog.getInputText();
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
        } else if (adapter.getData().contains(input)) {
            Toast.makeText(this, "已经输入过了 !", Toast.LENGTH_SHORT).show();
        } else {
            StringListAdapter stringAdp = (StringListAdapter) adapter;
            stringAdp.addData(0, input);
            stringAdp.setSelected(0);
            adapter.notifyDataSetChanged();
            if (title.equals("老师")) {
                courseAdapter.setTeacherFilter(input);
            } else {
                courseAdapter.setClassroomFilter(input);
            }
            dialog.dismiss();
        }
    }


    @Override
    public void onAddNewlyLesson(View view) {
        startActivityForResult(LessonManagerActivity.createAutoInsertIntent(this, schedule.getLearningStage()), 10);
    }

    @Override
    public void onBackPressed() {
        // Leaves directly only when neither the stage settings nor the grid changed. Otherwise it
        // asks whether to save.
        if (!isModify && !courseAdapter.isEdited()) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("课程表尚未保存 , 是否保存 ?")
                    .setPositiveButton("保存", (di, i) -> onSaveConfirmed(di, i))
                    .setNegativeButton("取消", (di, i) -> onDiscardConfirmed(di, i))
                    .show();
        }
    }

    private void onSaveConfirmed(DialogInterface di, int i) {
        // Reuses the save menu path, including its checks and the preview dialog.
        onOptionsItemSelected(menu.getItem(1));
    }

    private void onDiscardConfirmed(DialogInterface di, int i) {
        finish();
    }
}
