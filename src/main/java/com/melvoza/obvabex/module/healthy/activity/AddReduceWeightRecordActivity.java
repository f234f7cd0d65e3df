/*
 * Shows one health record passed in through the intent, lets the user edit its weight, diet,
 * sport, mental-health and "today yourself" parts, then saves it through HealthyRecordDao and
 * posts a HealthyEvent. onCreate binds the views, then bindRecord reads the extras and sorts the
 * mental-health items by type into five lists. It shows a card only for a group with entries (for
 * sport, only for entries due today). Image picking is shared by all lists: a click stores
 * selectedRecord and pendingAdapter, the album chooser is opened, and onActivityResult copies the
 * first picked file and writes its path back to that item. On submit the edited values are written
 * back into the same record object before it is stored.
 */
package com.melvoza.obvabex.module.healthy.activity;

import app.util.DateUtils3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.database.dao.HealthyRecordDao;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.adapter.DietRecordAdapter;
import com.melvoza.obvabex.module.healthy.adapter.EmotionMassageTextTagAdapter;
import com.melvoza.obvabex.module.healthy.adapter.MentalHealthAdapter;
import com.melvoza.obvabex.module.healthy.adapter.SportRecordAdapter;
import com.melvoza.obvabex.module.healthy.adapter.TodayYourselfAdapter;
import com.melvoza.obvabex.module.healthy.model.DietRecordBean;
import com.melvoza.obvabex.module.healthy.model.HealthyRecordBean;
import com.melvoza.obvabex.module.healthy.model.MentalHealthBean;
import com.melvoza.obvabex.module.healthy.model.SportRecordBean;
import com.melvoza.obvabex.module.healthy.widget.CustomNumberPickerView;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.utils.resource.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ihongqiqu.util.EmotionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import app.util2.ToastUtils;

import com.melvoza.obvabex.utils.resource.FileUtils;

import reactive.RxUtils;

import event.HealthyEvent;

import image.ImageBean;
import textwatcher.SimpleTextWatcher;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

import imaging.ImageOptions;

/**
 * 减重记录页面
 */
public class AddReduceWeightRecordActivity extends AppCompatActivity implements CustomNumberPickerView.PickerListener {

    @BindView(R.id.cv_jrtz)
    CardView mCvJrtz;
    @BindView(R.id.cv_ysjl)
    CardView mCvYsjl;
    @BindView(R.id.cv_ydjl)
    CardView mCvYdjl;
    @BindView(R.id.rv_sport_record)
    RecyclerView mRvSportRecord;
    @BindView(R.id.cv_qxjl)
    CardView mCvQxjl;
    @BindView(R.id.rv_qxgl_tags)
    RecyclerView mRvQxglTags;
    @BindView(R.id.et_emotion_content)
    EditText mEtEmotionContent;
    @BindView(R.id.iv_qxgl_choose_img)
    ImageView mIvQxglChooseImg;
    @BindView(R.id.tv_top_times)
    TextView mTvTopTimes;
    @BindView(R.id.tv_top_title)
    TextView mTvTopTitle;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.text_view)
    TextView mTextView;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.npv_weight)
    CustomNumberPickerView mNpvWeight;
    @BindView(R.id.rv_diet_record)
    RecyclerView mRvDietRecord;
    @BindView(R.id.rv_sjqs)
    RecyclerView mRvSjqs;
    @BindView(R.id.cv_sjqs)
    CardView mCvSjqs;
    @BindView(R.id.cv_xxnl)
    CardView mCvXxnl;
    @BindView(R.id.rv_xxnl)
    RecyclerView mRvXxnl;
    @BindView(R.id.cv_gzzt)
    CardView mCvGzzt;
    @BindView(R.id.rv_gzzt)
    RecyclerView mRvGzzt;
    @BindView(R.id.rv_today_yourself)
    RecyclerView mRvTodayYourself;
    @BindView(R.id.et_today_yourself)
    EditText mEtTodayYourself;
    @BindView(R.id.cv_yzl)
    CardView mCvYzl;
    @BindView(R.id.rv_yzl)
    RecyclerView mRvYzl;

    /**
     * The bean read from the "data" extra; list items, the emotion watcher and submit all change
     * this one object in place, and submit stores it.
     */
    private HealthyRecordBean record;
    /**
     * Decides at submit whether the record is added or updated; when true, bindRecord also resets
     * the record time to the start of today.
     */
    private boolean toAdd;
    /**
     * True only when recordType is 1; submit reads the weight picker only in that case, because
     * the picker is not set up otherwise.
     */
    private boolean showWeight;                         //是否显示今日体重
    private boolean hasDietRecords;                     //是否有饮食记录
    private boolean hasSportRecords;                    //是否有运动记录
    private boolean hasEmotionRecords;                  //是否有情感记录
    private boolean hasSleepItems;                      //是否有睡觉情况
    private boolean hasWillpowerItems;                  //是否有意志能力记录
    private boolean hasLeisureItems;                    //是否有悠闲记录
    private boolean hasWorkItems;                       //是否有工作状态记录
    private DietRecordAdapter dietRecordAdapter;        //饮食记录适配器
    private SportRecordAdapter sportRecordAdapter;      //运动记录适配器
    private MentalHealthAdapter willpowerAdapter;       //意志能力适配器
    private MentalHealthAdapter sleepAdapter;           //睡觉情况适配器
    private MentalHealthAdapter leisureAdapter;         //悠闲规划适配器
    private MentalHealthAdapter workAdapter;            //工作状态适配器
    private TodayYourselfAdapter todayYourselfAdapter;  //今日自己适配器
    private List<MentalHealthBean> emotionItems;        //情感记录
    private List<MentalHealthBean> willpowerItems;      //意志能力记录
    private List<MentalHealthBean> sleepItems;          //睡觉情况记录
    private List<MentalHealthBean> leisureItems;        //悠闲规划记录
    private List<MentalHealthBean> workItems;           //工作状态记录
    /**
     * Set together with selectedRecord just before the album chooser opens; null means the picked
     * image belongs to the emotion image view rather than to a list row.
     */
    private BaseQuickAdapter pendingAdapter;            //待更新的Adapter
    /**
     * Only one pick can be pending, so a second launch before a result comes back overwrites the
     * first target.
     */
    private ImageBean selectedRecord;             //待设置图片的记录

    /**
     * bindRecord reads the record back with getSerializableExtra and the flag under "toAdd", so
     * both keys and the Serializable form must match here.
     */
    public static void start(FragmentActivity activity, HealthyRecordBean record, boolean toAdd) {
        Intent intent = new Intent(activity, AddReduceWeightRecordActivity.class);
        intent.putExtra("data", record);
        intent.putExtra("toAdd", toAdd);
        activity.startActivity(intent);
    }

    /**
     * The picker limit callbacks only show a toast; the picker value itself is read again at
     * submit.
     */
    @Override
    public void onMinReached(double min) {
        ToastUtils.showShort("太轻了吧");
    }

    @Override
    public void onInventoryReached(double max) {
        ToastUtils.showShort("太重了吧");
    }

    /**
     * Shows the same message as onInventoryReached.
     */
    @Override
    public void onMaxReached(double max) {
        ToastUtils.showShort("太重了吧");
    }

    /**
     * 选择图片的回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 1851 and result code 1850 is handled; a cancel or any
        // other result leaves selectedRecord and pendingAdapter as they were.
        if (requestCode == 1851 && resultCode == 1850) {
            if (data != null) {
                // The chooser may return a list, but only its first path is used below.
                ArrayList<String> selectedImages = data.getStringArrayListExtra("mSelectedImage");
                if (selectedImages != null && selectedImages.size() > 0) {
                    //取出返回的选择的图片集合中的第一张
                    String src = selectedImages.get(0);
                    //复制图片
                    try {
                        // The picked file is copied to a new ".jpg" path from ResourceUtils, and
                        // the item stores the path of that copy, not the chooser's source path.
                        String destination = new File(ResourceUtils.createResourcePath(".jpg")).getAbsolutePath();
                        FileUtils.copyFile(src, destination);
                        // setImage runs only after the copy succeeds, so a failed copy leaves the
                        // item's old image in place.
                        if (selectedRecord != null) {
                            selectedRecord.setImage(destination);
                        }
                        // A list row was the target: the whole list is redrawn to show the new
                        // image, and the slot is cleared so a later emotion-image pick does not
                        // refresh this adapter again.
                        if (pendingAdapter != null) {
                            pendingAdapter.notifyDataSetChanged();
                            pendingAdapter = null;
                        } else {
                            //使用Glide来加载图片并剪切
                            GlideKt.withContext(getApplicationContext())
                                   .load(destination)
                                   .centerCrop()
                                   .diskCacheStrategy(ImageOptions.NORMAL)
                                   .into(mIvQxglChooseImg);
                        }
                    } catch (Exception e) {
                        // Any failure while creating the path or copying the file ends here; it is
                        // logged and shown as a toast, and nothing else changes.
                        Timber.e(e, "相机里面选择本地图片异常");
                        ToastUtils.showShort("图片添加失败");
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reduce_weight_record);
        // Binding must come before bindRecord, which uses the bound views at once.
        ButterKnife.bind(this);
        bindRecord();
    }

    private void bindRecord() {
        // The record must be present in the intent, because it is used below without a null check.
        toAdd = getIntent().getBooleanExtra("toAdd", false);
        record = (HealthyRecordBean) getIntent().getSerializableExtra("data");
        //新建一条记录
        if (toAdd) {
            // A new record is dated to the start of today, whatever time it carried before.
            record.setRecordTime(DateUtils3.getTodayStartMillis());
        }
        //把MentalHealthBean分组
        splitMentalHealthBeans(record);
        long createdTime = record.getRecordTime();
        // A zero time falls back to today only for the title; the record itself keeps 0.
        if (createdTime == 0) {
            createdTime = DateUtils3.getTodayStartMillis();
        }
        mTvTopTitle.setText(DateUtils3.formatMillis("yyyy.MM.dd", createdTime));
        String typeName = record.getPlanName();
        // For example, plan name "A" and day count 3 give "(A第3天)".
        mTvTopTimes.setText("(" + typeName + "第" + record.getDayCount() + "天)");
        showWeight = record.getRecordType() == 1;
        if (showWeight) {
            mCvJrtz.setVisibility(View.VISIBLE);
            mNpvWeight.setNumText(record.getWeight());
            mNpvWeight.setPickerListener(this);
        }
        List<DietRecordBean> dietRecords = record.getDietRecords();
        // A null or empty list leaves the card in its layout default and the adapter null, and
        // submit checks this flag so it never touches a null adapter.
        hasDietRecords = dietRecords != null && dietRecords.size() > 0;
        if (hasDietRecords) {
            setupDietRecords(dietRecords);
        }
        List<SportRecordBean> sportRecords = record.getSportRecords();
        hasSportRecords = sportRecords != null && sportRecords.size() > 0;
        if (hasSportRecords) {
            setupSportRecords(sportRecords);
        }
        // Only the first emotion item is shown and edited; any further type-1 items stay in the
        // record unchanged.
        hasEmotionRecords = emotionItems != null && emotionItems.size() > 0;
        if (hasEmotionRecords) {
            setupEmotionRecords(emotionItems);
        }
        hasSleepItems = sleepItems != null && sleepItems.size() > 0;
        if (hasSleepItems) {
            setupSleepRecords(sleepItems);
        }
        hasWillpowerItems = willpowerItems != null && willpowerItems.size() > 0;
        if (hasWillpowerItems) {
            setupWillpowerRecords(willpowerItems);
        }
        hasLeisureItems = leisureItems != null && leisureItems.size() > 0;
        if (hasLeisureItems) {
            setupLeisureRecords(leisureItems);
        }
        hasWorkItems = workItems != null && workItems.size() > 0;
        if (hasWorkItems) {
            setupWorkRecords(workItems);
        }
        //设置今日自己
        setupTodayYourself(record.getTodayYourself());
    }

    /**
     * 设置饮食记录
     */
    private void setupDietRecords(List<DietRecordBean> dietRecords) {
        mCvYsjl.setVisibility(View.VISIBLE);
        mRvDietRecord.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter is given the record's own list, so getData at submit returns the same items
        // that were edited here.
        dietRecordAdapter = new DietRecordAdapter(R.layout.item_diet_record, dietRecords);
        mRvDietRecord.setAdapter(dietRecordAdapter);
        // Any child view that the adapter registers for clicks starts an image pick for that row;
        // the cast needs the row item to be an ImageBean.
        dietRecordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                selectedRecord = (ImageBean) dietRecordAdapter.getItem(position);
                pendingAdapter = dietRecordAdapter;
                AlbumMultiChooseActivity.startAlbumChoose(AddReduceWeightRecordActivity.this, 1, true, false);
            }
        });
    }

    /**
     * 设置运动记录
     */
    private void setupSportRecords(List<SportRecordBean> sportRecords) {
        // Only entries whose weekDays include the device's current weekday are listed; the
        // record's own date is not used.
        final List<SportRecordBean> todaySportRecords = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        long currentMillis = System.currentTimeMillis();
        calendar.setTimeInMillis(currentMillis);
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); for example, on a Wednesday
        // it gives 4.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        for (SportRecordBean sportRecord : sportRecords) {
            String types = sportRecord.getWeekDays();
            List<String> typesList = Arrays.asList(types.split(","));
            // Matching is by exact string, so "2,4,6" matches 4, while " 4" with a space would
            // not; weekDays must not be null or split throws.
            if (typesList.contains("" + dayOfWeek)) {
                todaySportRecords.add(sportRecord);
            }
        }
        // If no entry falls on today, the card stays hidden and sportRecordAdapter stays null even
        // though hasSportRecords is true.
        if (todaySportRecords.size() > 0) {
            mCvYdjl.setVisibility(View.VISIBLE);
            mRvSportRecord.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            sportRecordAdapter = new SportRecordAdapter(todaySportRecords, true);
            mRvSportRecord.setAdapter(sportRecordAdapter);
        }
    }

    /**
     * 设置情绪记录
     */
    private void setupEmotionRecords(List<MentalHealthBean> emotionItems) {
        mCvQxjl.setVisibility(View.VISIBLE);
        final MentalHealthBean item = emotionItems.get(0);
        // Tags come from the emotion_recode_tags string array and are laid out four per row.
        final EmotionMassageTextTagAdapter tagAdapter = new EmotionMassageTextTagAdapter(Arrays.asList(getResources().getStringArray(R.array.emotion_recode_tags)));
        mRvQxglTags.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        mRvQxglTags.setAdapter(tagAdapter);
        //把记录的内容展示到界面
        mEtEmotionContent.setText(item.getContent());
        //展示记录的图片
        String imagePath = item.getImagePath();
        // An empty or null image path leaves the image view with its layout default.
        if (!TextUtils.isEmpty(imagePath)) {
            GlideKt.withContext(getApplicationContext())
                   .load(imagePath)
                   .centerCrop()
                   .diskCacheStrategy(ImageOptions.NORMAL)
                   .into(mIvQxglChooseImg);
        }
        //监控描述的内容
        mEtEmotionContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //s is the nowest content of EditText
                item.setContent(s.toString());
            }
        });
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // A tapped tag is added at the end of the current text; the watcher then stores
                // the combined text in the item.
                mEtEmotionContent.setText(mEtEmotionContent.getText() + (String) tagAdapter.getItem(position));
            }
        });
    }

    /**
     * 设置意志能力记录
     */
    private void setupWillpowerRecords(List<MentalHealthBean> willpowerRecords) {
        // Same as the other mental-health cards: the card is shown, the list is backed by the
        // split items, and a child click picks an image for that row.
        mCvYzl.setVisibility(View.VISIBLE);
        willpowerAdapter = new MentalHealthAdapter(willpowerRecords);
        mRvYzl.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRvYzl.setAdapter(willpowerAdapter);
        // The row item is cast to ImageBean and becomes the target of the next image result.
        willpowerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                selectedRecord = (ImageBean) willpowerAdapter.getItem(position);
                pendingAdapter = willpowerAdapter;
                AlbumMultiChooseActivity.startAlbumChoose(AddReduceWeightRecordActivity.this, 1, true, false);
            }
        });
    }

    /**
     * 设置睡觉情况记录
     */
    private void setupSleepRecords(List<MentalHealthBean> sleepRecords) {
        // Sleep items (type 4) are shown in their own card with the same image-pick behaviour.
        mCvSjqs.setVisibility(View.VISIBLE);
        sleepAdapter = new MentalHealthAdapter(sleepRecords);
        mRvSjqs.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRvSjqs.setAdapter(sleepAdapter);
        sleepAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                selectedRecord = (ImageBean) sleepAdapter.getItem(position);
                pendingAdapter = sleepAdapter;
                AlbumMultiChooseActivity.startAlbumChoose(AddReduceWeightRecordActivity.this, 1, true, false);
            }
        });
    }

    /**
     * 设置工作状态
     */
    private void setupWorkRecords(List<MentalHealthBean> workRecords) {
        // Work-state items (type 3) use the same set-up as the other mental-health lists.
        mCvGzzt.setVisibility(View.VISIBLE);
        workAdapter = new MentalHealthAdapter(workRecords);
        mRvGzzt.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRvGzzt.setAdapter(workAdapter);
        workAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                selectedRecord = (ImageBean) workAdapter.getItem(position);
                pendingAdapter = workAdapter;
                AlbumMultiChooseActivity.startAlbumChoose(AddReduceWeightRecordActivity.this, 1, true, false);
            }
        });
    }

    /**
     * 设置悠闲规划
     */
    private void setupLeisureRecords(List<MentalHealthBean> leisureRecords) {
        // Leisure items (type 5) use the same set-up as the other mental-health lists.
        mCvXxnl.setVisibility(View.VISIBLE);
        leisureAdapter = new MentalHealthAdapter(leisureRecords);
        mRvXxnl.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRvXxnl.setAdapter(leisureAdapter);
        leisureAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                selectedRecord = (ImageBean) leisureAdapter.getItem(position);
                pendingAdapter = leisureAdapter;
                AlbumMultiChooseActivity.startAlbumChoose(AddReduceWeightRecordActivity.this, 1, true, false);
            }
        });
    }

    /**
     * 设置今日自己
     */
    private void setupTodayYourself(String title) {
        // The three fixed lines below are offered for quick insertion; the stored title is placed
        // in the edit field at the end of this method.
        mRvTodayYourself.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        List<String> data = new ArrayList<>();
        data.add("[点赞]耶!好开心,减了 1 Kg");
        data.add("[努力]距离目标还差一点呢,加油!");
        data.add("[踩一下]不开心,今天的目标没有达成!");
        todayYourselfAdapter = new TodayYourselfAdapter(data);
        mRvTodayYourself.setAdapter(todayYourselfAdapter);
        // A tap appends the line to what is typed so far instead of replacing it.
        todayYourselfAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String addition = (String) todayYourselfAdapter.getItem(position);
                // The picked line is appended after the current text and passed through EmotionUtils in the
                // same way as the initial title.
                mEtTodayYourself.setText(EmotionUtils.getInstance(getApplicationContext()).getEmotionContent(mEtTodayYourself.getText().toString() + addition));
            }
        });
        // The stored text goes through the same EmotionUtils call as appended lines before it is shown.
        mEtTodayYourself.setText(EmotionUtils.getInstance(getApplicationContext()).getEmotionContent(title));
    }

    /**
     * Runs on the main thread after the save completes: it notifies EventBus subscribers with
     * HealthyEvent(7) and closes the screen.
     */
    private void onSubmitSuccess(Object data) {
        EventBus.getDefault().post(new HealthyEvent(7));
        finish();
    }

    @OnClick({R.id.iv_back, R.id.iv_qxgl_choose_img, R.id.tv_submit})
    public void onViewClicked(View view) {
        // Back closes the screen without saving; any edits made in memory are not stored.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_qxgl_choose_img:
                //选择图片
                selectedRecord = emotionItems.get(0);
                pendingAdapter = null;
                AlbumMultiChooseActivity.startAlbumChoose(AddReduceWeightRecordActivity.this, 1, true, false);
                break;
            case R.id.tv_submit:
                // Only the weight, the diet list and the today text are copied back here;
                // mental-health items were changed in place, because the split lists hold the same
                // objects read from record.getMentalHealthList().
                if (showWeight) {
                    record.setWeight(mNpvWeight.getNumText());
                }
                if (hasDietRecords) {
                    record.setDietRecords(dietRecordAdapter.getData());
                }
                if (hasSportRecords) {
                    record.setSportRecords(record.getSportRecords());
                }
                record.setTodayYourself(mEtTodayYourself.getText().toString());
                // The status is set to 0 on every submit, both for adds and for updates.
                record.setStatus((byte) 0);
                final AddReduceWeightRecordActivity activity = AddReduceWeightRecordActivity.this;
                // The DAO call runs inside the Callable from RxUtils; only the callbacks are
                // switched to the main thread.
                RxUtils.fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        if (toAdd) {
                            // The DAO takes a list, so the single record is wrapped in a
                            // one-element list.
                            HealthyRecordDao.addHealthyRecords(Arrays.asList(record));
                        } else {
                            HealthyRecordDao.updateHealthyRecords(Arrays.asList(record));
                        }
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object data) {
                        activity.onSubmitSuccess(data);
                    }
                }, new Action1<Throwable>() {
                    // A failed save is only logged: the screen stays open and no message is shown.
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable);
                    }
                });
                break;
        }
    }

    /**
     * 把MentalHealthBean按类型分组
     */
    private void splitMentalHealthBeans(HealthyRecordBean record) {
        // Clearing first means a repeated call rebuilds the groups instead of adding the same
        // items twice.
        clearMentalHealthLists();
        List<MentalHealthBean> mentalHealthBeans = record.getMentalHealthList();
        if (mentalHealthBeans != null) {
            for (MentalHealthBean item : mentalHealthBeans) {
                // Type 1 is emotion, 2 willpower, 3 work, 4 sleep and 5 leisure; any other type is
                // not shown but stays in the record's list.
                int type = item.getType();
                if (type == 1) {
                    emotionItems.add(item);
                } else if (type == 4) {
                    sleepItems.add(item);
                } else if (type == 2) {
                    willpowerItems.add(item);
                } else if (type == 5) {
                    leisureItems.add(item);
                } else if (type == 3) {
                    workItems.add(item);
                }
            }
        }
    }

    /**
     * 把内存集合全部清空
     */
    private void clearMentalHealthLists() {
        // Each list is created on first use and cleared afterwards, so after this call all five
        // lists exist and are empty.
        if (emotionItems == null) {
            emotionItems = new ArrayList<>();
        } else {
            emotionItems.clear();
        }
        if (sleepItems == null) {
            sleepItems = new ArrayList<>();
        } else {
            sleepItems.clear();
        }
        if (willpowerItems == null) {
            willpowerItems = new ArrayList<>();
        } else {
            willpowerItems.clear();
        }
        if (leisureItems == null) {
            leisureItems = new ArrayList<>();
        } else {
            leisureItems.clear();
        }
        if (workItems == null) {
            workItems = new ArrayList<>();
        } else {
            workItems.clear();
        }
    }
}
