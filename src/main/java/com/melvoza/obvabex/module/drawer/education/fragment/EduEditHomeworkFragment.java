/*
 * Builds the editor for one homework entry: a column of task rows, each an EditText with a check
 * drawable, a grid of attached image and video resources, and a chosen lesson. onViewCreated fills
 * these from the EduHomeworkItem in the arguments, or starts with one empty row. buildHomeworkItem
 * later reads them back into a new item and carries ids and the insert time over from the
 * original. Album picks arrive as an EventBus event matched against chooseRequestId. They are
 * compressed or copied on an io thread, then added to the grid, or appended as text, on the main
 * thread. TaskKeyListener splits a row on Enter and merges it into the row above on Delete.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import app.util.CollectionUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.display.DisplayUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.activity.BaseEduEditActivity;
import com.melvoza.obvabex.module.drawer.education.activity.ResEditorActivity;
import com.melvoza.obvabex.module.drawer.education.adapter.ChoicePhotoAdapter;
import com.melvoza.obvabex.module.drawer.education.dialog.LessonChoiceDialog;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkRes;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.drawer.education.view.DrawableAlignFirstLineEdit;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.utils.resource.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.education.EduHomeworkDao;
import app.education.LessonDao;

import app.paging.PagedList;

import categories.ScheduleMeta;

import com.melvoza.obvabex.utils.resource.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.AlbumItem;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import compress.ImageCompressor2;

/**
 * Implements ChoicePhotoAdapter.ChoiceListener so the resource grid reports photo taps and taps on
 * its add cell to this fragment.
 */
public class EduEditHomeworkFragment extends BaseEducationFragment
        implements ChoicePhotoAdapter.ChoiceListener
{
    @BindView(R.id.ll_task) LinearLayout mLlTask;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.tv_select_lesson) TextView mTvSelectLesson;
    /**
     * Left compound drawable of an unchecked task row; mCheckedDrawable is the checked one, and
     * createTaskEdit picks between them.
     */
    @BindDrawable(R.drawable.ic_check_unselect) Drawable mUnCheckedDrawable;
    @BindDrawable(R.drawable.ic_check_select) Drawable mCheckedDrawable;

    private Unbinder unbinder;
    private ChoicePhotoAdapter adapter;
    /**
     * Null until a lesson is restored from the argument item or picked in the dialog;
     * buildHomeworkItem sets lesson ids only when it is non-null.
     */
    private Lesson lesson;
    /**
     * Item being edited, taken from the arguments; null for a new entry, which decides whether
     * buildHomeworkItem copies ids and the insert time.
     */
    private EduHomeworkItem homeworkItem;
    /**
     * Set in onAttach from a BaseEduEditActivity host and stays 0 for any other host; passed to
     * the album chooser and compared with the event's total in onAlbumMultiChooseCallBack.
     */
    private int chooseRequestId;

    /**
     * Stores the item under the same key onViewCreated reads; a null item opens an editor for a
     * new entry.
     */
    public static EduEditHomeworkFragment newInstance(EduHomeworkItem item)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data_2", item);

        EduEditHomeworkFragment fragment = new EduEditHomeworkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.edu_fragment_note_task_item, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so event delivery follows the view's
        // lifetime.
        EventBus.getDefault().register(this);

        adapter = new ChoicePhotoAdapter(200, DisplayUtils.dpToPx(2.0F));
        adapter.setListener(this);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setAdapter(adapter);
        adapter.compensateMargins(mRecyclerView);

        Bundle arguments = getArguments();
        if (arguments != null)
        {
            homeworkItem = (EduHomeworkItem) arguments.getSerializable("extra_data_2");
            if (homeworkItem != null)
            {
                // 设置资源数据
                adapter.addAll(new ArrayList<>(homeworkItem.getResources()));

                // 回显课程名称
                Lesson lesson = null;
                // Prefers the lesson with the item's server id and falls back to the local id only
                // when no lesson has that server id; if both lookups find nothing, the label stays
                // unchanged and lesson stays null.
                if (new LessonDao().existsByServerId(homeworkItem.getLessonServerId()))
                {
                    lesson = new LessonDao().findByServerId(homeworkItem.getLessonServerId());
                }
                else
                {
                    lesson = new LessonDao().findActiveById(homeworkItem.getLessonId());
                }
                if (lesson != null)
                {
                    this.lesson = lesson;
                    mTvSelectLesson.setText(lesson.getName());
                }

                // 添加作业
                for (EduHomeworkItem.Homework homework : CollectionUtils.copyToArrayList(homeworkItem.getHomeworks()))
                {
                    // Each saved task gets its own row, with its check state in the row's tag and
                    // the caret placed after its text.
                    EditText editText = createTaskEdit(homework.isComplete());
                    editText.setText(homework.getContent());
                    editText.setSelection(editText.length());
                    // Each row gets its own listener because TaskKeyListener keeps per-row timing
                    // state.
                    editText.setOnKeyListener(new TaskKeyListener());
                    mLlTask.addView(editText);
                }

                // Returns early when the item had tasks so the default row below is not added; no
                // arguments, no item, or an item with no tasks all end with one empty unchecked
                // row.
                if (mLlTask.getChildCount() > 0)
                {
                    return;
                }
            }
        }

        EditText editText = createTaskEdit(false);
        editText.setOnKeyListener(new TaskKeyListener());
        mLlTask.addView(editText);
    }

    @OnClick(R.id.rl_select_lesson_parent)
    void onLessonClick(View view)
    {
        // The dialog is anchored to the tapped view and reports the choice through
        // onLessonSelected.
        LessonChoiceDialog dialog = LessonChoiceDialog.createForAnchor(view);
        dialog.setOnLessonSelectListener(this::onLessonSelected);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    private void onLessonSelected(LessonChoiceDialog dialog, Lesson lesson)
    {
        this.lesson = lesson;
        mTvSelectLesson.setText(lesson.getName());
        dialog.dismiss();
    }

    /**
     * Always returns a new EduHomeworkItem. For an existing item it keeps the insert time and all
     * four ids and stamps the current time as the update time. For a new one, both times are the
     * current time.
     */
    public EduHomeworkItem buildHomeworkItem()
    {
        EduHomeworkItem homeworkItem = new EduHomeworkItem();
        if (this.homeworkItem == null)
        {
            homeworkItem.setInsertTime(System.currentTimeMillis());
            homeworkItem.setUpdateTime(System.currentTimeMillis());
        }
        else
        {
            homeworkItem.setInsertTime(this.homeworkItem.getInsertTime());
            homeworkItem.setUpdateTime(System.currentTimeMillis());
            homeworkItem.setId(this.homeworkItem.getId());
            homeworkItem.setServerId(this.homeworkItem.getServerId());
            homeworkItem.setEduHomeworkId(this.homeworkItem.getEduHomeworkId());
            homeworkItem.setEduHomeworkServerId(this.homeworkItem.getEduHomeworkServerId());
        }

        List<EduHomeworkItem.Homework> homeworks = new ArrayList<>();
        // Reads rows in on-screen order so task order matches what the user sees. Content is
        // trimmed but never filtered, so a blank row still becomes a task with empty content.
        for (int i = 0; i < mLlTask.getChildCount(); i++)
        {
            TextView tvTask = (TextView) mLlTask.getChildAt(i);
            String content = tvTask.getText().toString().trim();
            // The Boolean tag is set by createTaskEdit on every row.
            boolean checked = (boolean) tvTask.getTag(R.id.input);
            homeworks.add(new EduHomeworkItem.Homework(content, checked));
        }

        List<EduHomeworkRes> resources = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(adapter.getData()))
        {
            for (ScheduleMeta data : adapter.getData())
            {
                EduHomeworkRes res = (EduHomeworkRes) data;
                // For an existing item, each grid resource is linked to the parent's local id and
                // server id before it is collected.
                if (this.homeworkItem != null)
                {
                    res.setEduHomeworkItemId(this.homeworkItem.getId())
                       .setEduHomeworkItemServerId(this.homeworkItem.getServerId());
                }
                resources.add(res);
            }
        }

        // When the item has a local id but server id 0, the server id is reread from the stored
        // row; e.g. id 5 with server id 0 takes whatever server id is stored for id 5, and stays 0
        // if no row is found.
        if (homeworkItem.getId() > 0 && homeworkItem.getServerId() == 0)
        {
            EduHomeworkItem homeworkItem3 = EduHomeworkDao.getHomeworkItemById(homeworkItem.getId());
            if (homeworkItem3 != null)
            {
                homeworkItem.setServerId(homeworkItem3.getServerId());
            }
        }
        // The same rereading for the parent homework: a local parent id with server id 0 gets its
        // server id from the DAO.
        if (homeworkItem.getEduHomeworkId() > 0 && homeworkItem.getEduHomeworkServerId() == 0)
        {
            homeworkItem.setEduHomeworkServerId(EduHomeworkDao.getHomeworkServerId(homeworkItem.getEduHomeworkId()));
        }

        homeworkItem.setResources(resources);
        homeworkItem.setHomeworks(homeworks);

        // Lesson ids are set only when a lesson was restored or picked; the original item's lesson
        // ids are not copied otherwise.
        if (lesson != null)
        {
            homeworkItem.setLessonId(lesson.getId())
                        .setLessonServerId(lesson.getServerId());
        }

        return homeworkItem;
    }

    @Override
    public void onPhotoClick(ImageView iv, ScheduleMeta data, int index)
    {
        // Opens the resource editor with every path in the grid, starting at the tapped position.
        ResEditorActivity.start(this, Arrays.asList(adapter.getPaths()), index);
    }

    @Override public void onAddClick(ImageView iv)
    {
        // Allows up to four items per launch, videos included and capped by the app quota's size
        // limit; launched with chooseRequestId, the value onAlbumMultiChooseCallBack compares
        // against.
        new AlbumMultiChooseActivity.Builder(this)
                .setMaxCount(4)
                .setShowVideos(true)
                .setMaterialEnabled(true)
                .setAllowCrop(true)
                .setVideoSizeLimit(App.getInstance().getQuota().getVideoSizeLimit())
                .launchForResult(chooseRequestId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 88 with RESULT_OK is handled; every path listed under "extra_data_" is
        // removed from the grid.
        if (requestCode == 88 && resultCode == Activity.RESULT_OK)
        {
            ArrayList<String> deletePaths = data.getStringArrayListExtra("extra_data_");
            for (String deletePath : deletePaths)
            {
                adapter.removePath(deletePath);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList)
    {
        // EventBus hands each PagedList post to every registered subscriber, so items are taken
        // only when the total equals this fragment's chooseRequestId and the page is 1850.
        if (pagedList.getTotal() == chooseRequestId && pagedList.getPage() == 1850)
        {
            addResources(pagedList.getItems());
        }
    }

    /**
     * Returns at once for a null or empty list. Otherwise each result comes back on the main
     * thread: an EduHomeworkRes becomes a new grid cell, and a String is appended to the last task
     * row.
     */
    public void addResources(List<AlbumItem> resources)
    {
        if (CollectionUtils.isEmpty(resources))
        {
            return;
        }

        // The file work runs on Schedulers.io(), and observeOn moves every emission back to the
        // main thread before it touches views.
        Observable.create(subscriber -> {
                      resolveHomeworkResources(resources, subscriber);
                  })
                  .doOnError(EduEditHomeworkFragment::logError)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Subscriber<Object>()
                  {
                      @Override public void onCompleted() { }

                      // Errors are already logged by doOnError before they reach here.
                      @Override public void onError(Throwable e) { }

                      @Override public void onNext(Object o)
                      {
                          if (o instanceof EduHomeworkRes)
                          {
                              adapter.addItem((EduHomeworkRes) o);
                          }
                          else if (o instanceof String)
                          {
                              appendToLastTask(o.toString());
                          }
                      }
                  });
    }

    /**
     * Emits at most one value per album item: an EduHomeworkRes for an image or video, or the path
     * string for any other file. A failed compression or copy emits nothing for that item, and the
     * loop goes on.
     */
    private static void resolveHomeworkResources(List<AlbumItem> resources, Subscriber subscriber)
    {
        for (AlbumItem albumItem : resources)
        {
            String filePath = albumItem.getPath();
            // Uses the item's File when its path string is null or empty.
            if (TextUtils.isEmpty(filePath))
            {
                filePath = albumItem.getFile().getAbsolutePath();
            }

            // 压缩到新文件，保留原始文件
            if (ResourceUtils.isImage(filePath))
            {
                // The compressed copy goes to a newly generated path that keeps the source file's
                // extension.
                String newPath = ResourceUtils.createFilePath("." + ResourceUtils.getExtension(filePath));

                // A failed compression becomes an empty stream through emptyOnError, so only a
                // successful result reaches emitCopiedFile. Level 3 and the item's HD flag are
                // passed to the compressor.
                ImageCompressor2.with(App.getInstance())
                                .source(new File(filePath))
                                .output(new File(newPath))
                                .level(3)
                                .highQuality(albumItem.isHd())
                                .compress()
                                .onErrorResumeNext(EduEditHomeworkFragment::emptyOnError)
                                .subscribe(file -> emitCopiedFile(albumItem, subscriber, file), Timber::e);
            }
            else if (ResourceUtils.isVideo(filePath))
            {
                try
                {
                    // Videos are copied, not compressed, to a generated path with the same
                    // extension; a failed copy prints the stack trace and emits nothing.
                    String newPath = "." + ResourceUtils.getExtension(filePath);
                    File file = new File(ResourceUtils.createFilePath(newPath));
                    FileUtils.copyFile(filePath, file.getAbsolutePath());

                    EduHomeworkRes homeworkRes = new EduHomeworkRes();
                    homeworkRes.setClientName(file.getName());
                    // The server path is the video prefix followed by the new file's name.
                    homeworkRes.setServerPath(ResourceUtils.getVideoPathPrefix() + file.getName());

                    subscriber.onNext(homeworkRes);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // Files that are neither image nor video are passed on as their path, which
                // addResources appends to the last task row.
                subscriber.onNext(filePath);
            }
        }
        subscriber.onCompleted();
    }

    private static void logError(Throwable throwable)
    {
        Timber.tag("EduEditHomeworkFragment").e(throwable);
    }

    /**
     * Swallows a compression error so the image is skipped without failing the whole stream.
     */
    private static Observable<File> emptyOnError(Throwable throwable)
    {
        return Observable.empty();
    }

    /**
     * Builds the grid resource from the compressed file: the server path is the image prefix plus
     * the new file name, and the HD flag is 1 for HD items and 0 otherwise.
     */
    private static void emitCopiedFile(AlbumItem albumItem, Subscriber subscriber, File copiedFile)
    {
        EduHomeworkRes homeworkRes = new EduHomeworkRes();
        homeworkRes.setClientName(copiedFile.getName());
        homeworkRes.setServerPath(ResourceUtils.getImagePathPrefix() + copiedFile.getName());
        homeworkRes.setHdFlag(albumItem.isHd() ? 1 : 0);

        subscriber.onNext(homeworkRes);
    }

    public void appendToLastTask(String text)
    {
        // Does nothing when there are no rows; otherwise appends to the bottom row, whichever row
        // has focus.
        if (mLlTask.getChildCount() > 0)
        {
            TextView lastChild = (TextView) mLlTask.getChildAt(mLlTask.getChildCount() - 1);
            lastChild.append(text);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Any other host leaves chooseRequestId at 0.
        if (getActivity() != null && getActivity() instanceof BaseEduEditActivity)
        {
            chooseRequestId = ((BaseEduEditActivity) getActivity()).generateUniqueId();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Views are released, and the registration from onViewCreated is dropped so the next
        // onViewCreated can register again; EventBus throws if an already registered subscriber is
        // registered a second time.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    private EditText createTaskEdit(boolean checked)
    {
        EditText editText = new DrawableAlignFirstLineEdit(getContext());
        // The check state is kept in the R.id.input tag, which buildHomeworkItem reads back; here
        // it only chooses the left drawable.
        editText.setTag(R.id.input, checked);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setLines(1);
        // setLines(1) fixes both the minimum and maximum at one line, and this call raises the
        // maximum again, so a row starts one line tall and grows to at most 10 lines.
        editText.setMaxLines(10);
        editText.setPadding(
                DisplayUtils.dpToPx(16.0F), DisplayUtils.dpToPx(8.0F),
                DisplayUtils.dpToPx(16.0F), DisplayUtils.dpToPx(3.0F));
        editText.setHint("请输入作业");
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setHintTextColor(Color.parseColor("#CCCCCC"));
        editText.setTextSize(14f);

        editText.setCompoundDrawablePadding(DisplayUtils.dpToPx(8.0F));
        editText.setCompoundDrawablesWithIntrinsicBounds(checked ? mCheckedDrawable : mUnCheckedDrawable, null, null,
                null);

        return editText;
    }

    /**
     * One instance per row, since each instance holds its own lastKeyTime.
     */
    private class TaskKeyListener implements View.OnKeyListener
    {
        /**
         * Starts at creation time, so an Enter within 500 ms of the listener being created is also
         * consumed without a split.
         */
        long lastKeyTime = System.currentTimeMillis();

        @Override public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // Only key-down Enter and Delete are handled; other keys and events return false, and
            // the EditText processes them as usual.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                if (KeyEvent.KEYCODE_ENTER == keyCode)
                {
                    return splitAndAddNext((EditText) v);
                }
                else if (KeyEvent.KEYCODE_DEL == keyCode)
                {
                    return mergeWithPrevious((EditText) v);
                }
            }
            return false;
        }

        private boolean mergeWithPrevious(EditText editText)
        {
            // The first row has no row before it, so it (and so the last remaining row) is never
            // merged away.
            if (editText.getSelectionStart() == 0 && mLlTask.indexOfChild(editText) > 0)
            {
                // Moves the whole text of this row to the end of the previous row; this row's
                // check state is dropped with it.
                Editable contentNeedMove = editText.getText();
                int currentIndex = mLlTask.indexOfChild(editText);
                // E.g. row 2 merges into row 1.
                int prevIndex = currentIndex - 1;

                // Removing this row does not shift the rows above it, so prevIndex still points at
                // the previous row.
                mLlTask.removeView(editText);

                EditText prevEdit = (EditText) mLlTask.getChildAt(prevIndex);
                prevEdit.append(contentNeedMove);
                prevEdit.requestFocus();
                // Places the caret where the moved text begins; e.g. a previous row "ab" merged
                // with "cd" becomes "abcd" with the caret at 2.
                prevEdit.setSelection(Math.max(prevEdit.length() - contentNeedMove.length(), 0));

                return true;
            }
            else
            {
                // Returning false lets Delete act normally inside the row.
                return false;
            }
        }

        /**
         * Always consumes Enter, so a row never gets a newline. A second Enter within 500 ms of
         * the last split is swallowed without adding a row.
         */
        private boolean splitAndAddNext(EditText editText)
        {
            long now = System.currentTimeMillis();
            if (now - lastKeyTime > 500) // 防止连续双击
            {
                CharSequence remain = null;
                // Text after the caret moves to the new row; e.g. "abcd" with the caret at 2 keeps
                // "ab", and the new row gets "cd". With the caret at the end, remain stays null
                // and the new row is empty.
                if (editText.getSelectionStart() < editText.length())
                {
                    Editable oldText = editText.getText();
                    remain = oldText.subSequence(editText.getSelectionStart(), editText.length());
                    editText.setText(oldText.subSequence(0, editText.getSelectionStart()));
                }

                // The new row is always unchecked, sits directly below the current one and gets
                // the caret at its start.
                EditText newEditText = createTaskEdit(false);
                newEditText.setText(remain);
                mLlTask.addView(newEditText, mLlTask.indexOfChild(editText) + 1);
                newEditText.requestFocus();
                newEditText.setSelection(0);
                newEditText.setOnKeyListener(new TaskKeyListener());

                lastKeyTime = now;
            }
            return true;
        }
    }
}
