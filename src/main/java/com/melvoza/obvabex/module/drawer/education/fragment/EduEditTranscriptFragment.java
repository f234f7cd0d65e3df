/*
 * Provides the edit form for one transcript entry: a lesson picker, an achievement field, a
 * summary field and a three-column grid of attached media. onViewCreated reads the arguments set
 * by one of the two factory methods and fills the form, and buildTranscriptItem later reads the
 * form and the adapter back into a new EduTranscriptItem. Picked media arrive as an EventBus
 * PagedList whose total must equal activityType, the id this fragment got from its host activity.
 * addPhotos then copies or compresses each file off the main thread and adds the results to the
 * adapter, while other paths are appended to the achievement text. Results with request code 88
 * remove the returned paths from the adapter.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import app.display.DisplayUtils;
import app.education.EduTranscriptDao;
import app.education.LessonDao;
import app.paging.PagedList;
import app.util.CollectionUtils;

import categories.ScheduleMeta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.Unbinder;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.activity.BaseEduEditActivity;
import com.melvoza.obvabex.module.drawer.education.activity.EduEditTranscriptActivity;
import com.melvoza.obvabex.module.drawer.education.activity.ResEditorActivity;
import com.melvoza.obvabex.module.drawer.education.adapter.ChoicePhotoAdapter;
import com.melvoza.obvabex.module.drawer.education.dialog.LessonChoiceDialog;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptItem;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptRes;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.utils.resource.FileUtils;

import fileio.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
 * Implements ChoiceListener so that taps on a photo or on the add cell in the adapter call back
 * into this fragment.
 */
public class EduEditTranscriptFragment extends BaseEducationFragment implements ChoicePhotoAdapter.ChoiceListener {

    /**
     * Set in onViewCreated and released in onDestroyView, so it is valid only while the view
     * exists.
     */
    private Unbinder unbinder;

    @BindView(R.id.tv_select_lesson)
    TextView mTvLesson;

    @BindView(R.id.et_ach)
    EditText mEtAch;

    @BindView(R.id.et_summary)
    EditText mEtSummary;

    @BindView(R.id.rv_pictures)
    RecyclerView mRecyclerView;

    private ChoicePhotoAdapter photoAdapter;

    /**
     * The lesson currently shown; when it is non-null, buildTranscriptItem takes the lesson id and
     * server id from it instead of from lessonId.
     */
    private Lesson lesson;

    /**
     * Copied from the edited item in onViewCreated; zero means no value, which is how a new entry
     * looks.
     */
    private int itemId;
    private int lessonId;

    /**
     * When classId is set but groupId is zero, buildTranscriptItem looks up groupId and stores it
     * here, so later builds can skip the query.
     */
    private int classId;
    private int groupId;
    /**
     * Starts as the "extra_data_3" argument or the current time, and is replaced by the edited
     * item's own time when one is passed.
     */
    private long createTime;

    /**
     * Id from BaseEduEditActivity.generateUniqueId; it is used as the album request code and as
     * the filter for PagedList events. It stays 0 when the host is another activity.
     */
    private int activityType;

    /**
     * Filled from the edited item, but buildTranscriptItem builds a local list of the same name
     * from the adapter instead of reading this field.
     */
    private List<EduTranscriptRes> resList;


    /**
     * Edit mode: only the item is passed, so onViewCreated first defaults the time to now and then
     * overwrites it with the item's time.
     */
    public static EduEditTranscriptFragment newInstance(EduTranscriptItem item) {
        Bundle args = new Bundle();
        args.putSerializable("extra_data_2", item);
        EduEditTranscriptFragment fragment = new EduEditTranscriptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * New-entry mode: the lesson is preselected and createTime becomes the entry's time.
     */
    public static EduEditTranscriptFragment newInstanceWithLesson(Lesson object, long createTime) {
        Bundle args = new Bundle();
        args.putSerializable("extra_data_", object);
        args.putLong("extra_data_3", createTime);
        EduEditTranscriptFragment fragment = new EduEditTranscriptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the choice so the next buildTranscriptItem uses this lesson's ids, shows its name and
     * closes the dialog.
     */
    private void onLessonChosen(LessonChoiceDialog dialog, Lesson lesson) {
        this.lesson = lesson;
        mTvLesson.setText(lesson.getName());
        dialog.dismiss();
    }

    /**
     * 构建当前成绩item
     *
     * @return item
     */
    public EduTranscriptItem buildTranscriptItem() {
        // Each item this fragment puts in the adapter is an EduTranscriptRes, from the edited
        // item's resources or from addPhotos, so the cast holds for them.
        List<EduTranscriptRes> resList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(photoAdapter.getData())) {
            for (ScheduleMeta item : photoAdapter.getData()) {
                resList.add((EduTranscriptRes) item);
            }
        }

        if (itemId > 0 && lessonId == 0) {
            // 编辑教育信息（没传课本ID）通过itemID获取细项
            EduTranscriptItem item = EduTranscriptDao.getItemById(itemId);
            if (item != null) {
                lessonId = item.getLessonId();
            }
        }

        // Fills a missing server id from the local class id.
        if (classId > 0 && groupId == 0) {
            groupId = EduTranscriptDao.getServerIdById(classId);
        }

        // Text is trimmed, so an achievement typed as " 95 " is saved as "95".
        EduTranscriptItem item = new EduTranscriptItem()
                .setId(itemId)
                .setLessonId(lessonId)
                .setEduTranscriptId(classId)
                .setEduTranscriptServerId(groupId)
                .setTranscript(mEtAch.getText().toString().trim())
                .setSummary(mEtSummary.getText().toString().trim())
                .setResources(resList)
                .setTime(createTime);

        // 带上所选课本
        if (lesson != null) {
            // Overrides the lessonId set above and adds the server id, which is otherwise left
            // unset on the new item.
            item.setLessonId(lesson.getId());
            item.setLessonServerId(lesson.getServerId());
        }
        return item;
    }

    /**
     * A null or empty list does nothing. Otherwise processSelectedMedia runs on an io thread and
     * its results are handled on the main thread, where UI changes are allowed.
     */
    public void addPhotos(final List<AlbumItem> resources) {
        if (CollectionUtils.isEmpty(resources)) {
            return;
        }

        // doOnError only logs; the subscriber's empty onError means a failure ends the stream
        // without any message to the user.
        Observable.create(subscriber -> processSelectedMedia(resources, subscriber))
                .doOnError(error -> logError(error))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object item) {
                        // Resources become grid cells, and plain path strings go into the
                        // achievement text.
                        if (item instanceof EduTranscriptRes) {
                            photoAdapter.addItem((EduTranscriptRes) item);
                        } else if (item instanceof String) {
                            appendAchievement(item.toString());
                        }
                    }
                });
    }

    /**
     * Handles one item at a time. An image is compressed into a new resource file and a video is
     * copied unchanged. Anything else is emitted as its path string. onCompleted is sent once,
     * after the loop.
     */
    private static void processSelectedMedia(List<AlbumItem> selectedMediaList, Subscriber<? super Object> subscriber) {
        for (AlbumItem media : selectedMediaList) {
            String curMediaPath = media.getPath();
            // When the item has no path string, the path of its File is used instead.
            if (TextUtils.isEmpty(curMediaPath)) {
                curMediaPath = media.getFile().getAbsolutePath();
            }

            if (FileUtils.isImageFile(curMediaPath)) {
                // 图片压缩
                String fileSuffix = "." + FileUtils.getExtension(curMediaPath);
                String newCachePhotoPath = FileUtils.createResourcePath(fileSuffix);
                // Compresses at level 3, keeping the item's HD choice. A compression error is
                // logged and replaced by an empty stream, so that image adds nothing while the
                // loop goes on.
                ImageCompressor2.with(App.getInstance())
                        .load(new File(curMediaPath))
                        .saveTo(new File(newCachePhotoPath))
                        .setLevel(3)
                        .setHighDefinition(media.isHd())
                        .asObservable()
                        .onErrorResumeNext((throwable) -> onErrorEmpty(throwable))
                        .subscribe((file) -> emitResource(media, subscriber, file), Timber::e);
            } else if (FileUtils.isVideoFile(curMediaPath)) {
                // 视频文件不压缩
                try {
                    // A failure while copying only prints the stack trace; that video is skipped
                    // and the loop continues with the next item.
                    String fileSuffix = "." + FileUtils.getExtension(curMediaPath);
                    File newCachePhoto = new File(FileUtils.createResourcePath(fileSuffix));
                    FileHelper.copyFile(curMediaPath, newCachePhoto.getAbsolutePath());
                    EduTranscriptRes resource = new EduTranscriptRes();
                    resource.setClientName(newCachePhoto.getName());
                    // The client name and the server path use the same file name, placed
                    // under the video server directory.
                    resource.setServerPath(FileUtils.getVideoServerDir() + newCachePhoto.getName());
                    subscriber.onNext(resource);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 附加文本
                subscriber.onNext(curMediaPath);
            }
        }
        subscriber.onCompleted();
    }

    /**
     * Logs the error, then hands back an empty stream so the error never reaches the subscriber.
     */
    private static Observable<File> onErrorEmpty(Throwable error) {
        logError(error);
        return Observable.empty();
    }

    /**
     * Builds an image resource the same way as the video branch, but under the image server
     * directory and with the HD flag stored as 1 or 0.
     */
    private static void emitResource(final AlbumItem media, Subscriber<? super Object> subscriber, File newCachePhoto) {
        EduTranscriptRes resource = new EduTranscriptRes();
        resource.setClientName(newCachePhoto.getName());
        resource.setServerPath(FileUtils.getImageServerDir() + newCachePhoto.getName());
        resource.setHdFlag(media.isHd() ? 1 : 0);
        subscriber.onNext(resource);
    }

    private static void logError(Throwable throwable) {
        Timber.tag("成绩&荣誉-Fragment").e(throwable);
    }

    /**
     * A newline is added only if the field already has text: "A" then "B" gives "A\nB", but an
     * empty field then "B" gives "B".
     */
    public void appendAchievement(String value) {
        if (mEtAch.length() > 0) {
            mEtAch.append("\n");
        }
        mEtAch.append(value);
    }

    @Override
    public void onPhotoClick(ImageView v, ScheduleMeta res, int position) {
        // Opens the editor over every path in the adapter, starting at the tapped position.
        ResEditorActivity.start(this,
                Arrays.asList(photoAdapter.getPaths()), position);
    }

    @Override
    public void onAddClick(ImageView v) {
        // Multiple choice, up to 4 items, videos included. The request code is activityType, the
        // same value onAlbumMultiChooseCallBack compares with a PagedList's total.
        new AlbumMultiChooseActivity.Builder(this)
                .setSingleChoice(false)
                .setMaxCount(4)
                .setShowVideos(true)
                .setMaterialEnabled(true)
                .launchForResult(activityType);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor returns its list of deleted paths under "extra_data_", and each of them is
        // removed from the grid.
        if (requestCode == 88) {
            if (resultCode == Activity.RESULT_OK) {
                // 编辑图片返回
                ArrayList<String> deletedList = data.getStringArrayListExtra("extra_data_");
                for (String item : deletedList) {
                    photoAdapter.removePath(item);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        // Here total carries the requester's id, so lists meant for another fragment are ignored.
        if (pagedList.getTotal() != activityType) {
            return;
        }
        // Here page carries the action code, and only 1850 adds media.
        int action = pagedList.getPage();
        if (action == 1850) {
            addPhotos(pagedList.getItems());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof test is false for null too; generateUniqueId gives this fragment its own
        // activityType.
        if (getActivity() != null && getActivity() instanceof BaseEduEditActivity) {
            activityType = ((BaseEduEditActivity) getActivity()).generateUniqueId();
        }
        // Registered from attach, and again whenever the view is recreated, until its view is destroyed.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edu_fragment_note_ach_item, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @OnFocusChange({R.id.et_ach, R.id.et_summary})
    void onFocusChange(View view, boolean isFocus) {
        // Focus changes on both text fields are forwarded to the host only when the host is
        // EduEditTranscriptActivity.
        if (getActivity() instanceof EduEditTranscriptActivity) {
            ((EduEditTranscriptActivity) getActivity()).onFocusChange(view, isFocus);
        }
    }

    @OnClick(R.id.rl_select_lesson_parent)
    void onLessonClick(View view) {
        // The dialog is anchored to the tapped row, and a selection goes to onLessonChosen.
        LessonChoiceDialog dialog = LessonChoiceDialog.createForAnchor(view);
        dialog.setOnLessonSelectListener((chosenDialog, chosenLesson) -> onLessonChosen(chosenDialog, chosenLesson));
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every step below uses the bound views.
        unbinder = ButterKnife.bind(this, view);
        // onAttach has usually registered already, and EventBus throws if the same subscriber
        // registers twice, so this only registers after a view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        photoAdapter = new ChoicePhotoAdapter(200, DisplayUtils.dpToPx(2f));
        mRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setListener(this);

        photoAdapter.compensateMargins(mRecyclerView);

        // Shows a number keyboard without changing the field's other input settings.
        mEtAch.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        // 获取数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            createTime = bundle.getLong("extra_data_3", System.currentTimeMillis());

            // Present only for newInstanceWithLesson.
            Lesson lesson = (Lesson) bundle.getSerializable("extra_data_");
            if (lesson != null) {
                this.lesson = lesson;
                mTvLesson.setText(lesson.getName());
            }

            //编辑界面
            EduTranscriptItem item = (EduTranscriptItem) bundle.getSerializable("extra_data_2");
            // Present only in edit mode.
            if (item != null) {
                itemId = item.getId();
                lessonId = item.getLessonId();
                classId = item.getEduTranscriptId();
                groupId = item.getEduTranscriptServerId();
                createTime = item.getTime();
                resList = item.getResources();

                //查询对应课本在教材库里是否存在
                Lesson currentLesson = null;
                // Looks up the lesson by server id first, then by active local id. If neither is
                // found, the lesson and its label are left as they were.
                if (new LessonDao().existsByServerId(item.getLessonServerId())) {
                    currentLesson = new LessonDao().findByServerId(item.getLessonServerId());
                } else {
                    currentLesson = new LessonDao().findActiveById(item.getLessonId());
                }
                if (currentLesson != null) {
                    this.lesson = currentLesson;
                    mTvLesson.setText(currentLesson.getName());
                }
                mEtAch.setText(item.getTranscript());
                mEtSummary.setText(item.getSummary());
                // Copies the resources into a list of the adapter's element type.
                ArrayList<ScheduleMeta> list = new ArrayList<>(item.getResources());
                photoAdapter.addAll(list);
            }
        } else {
            // 新事件默认使用当前时间
            createTime = System.currentTimeMillis();
        }
    }
}
