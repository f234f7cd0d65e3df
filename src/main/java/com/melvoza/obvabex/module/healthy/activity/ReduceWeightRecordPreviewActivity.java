/*
 * Shows one health record at a time, picked from a list passed in through start(), as a
 * full-screen preview over a blurred background. onCreate binds the views, blurs the background,
 * reads the list and index from the intent extras and calls showCurrentRecord. That method is the
 * only redraw path: it sorts the record's mental-health entries into five lists, picks one of
 * three overview panels by main type, then hides each card and refills it when it has data. The
 * previous, next and delete buttons change position within records and redraw, so position must be
 * a valid index whenever showCurrentRecord runs.
 */
package com.melvoza.obvabex.module.healthy.activity;

import app.util.DateUtils3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.adapter.DietRecordPreviewAdapter;
import com.melvoza.obvabex.module.healthy.adapter.MentalHealthPreviewAdapter;
import com.melvoza.obvabex.module.healthy.adapter.SportRecordAdapter;
import com.melvoza.obvabex.module.healthy.model.DietRecordBean;
import com.melvoza.obvabex.module.healthy.model.HealthyRecordBean;
import com.melvoza.obvabex.module.healthy.model.MentalHealthBean;
import com.melvoza.obvabex.module.healthy.model.SportRecordBean;
import com.melvoza.obvabex.module.healthy.widget.BrokenLineChart;
import com.melvoza.obvabex.module.healthy.widget.CustomBarChartView;
import com.ihongqiqu.util.EmotionUtils;

import app.util2.ToastUtils;
import app.ui2.BitmapBytes;
import app.ui2.SpanUtils;
import format.DecimalFormatter;
import event.HealthyEvent;
import org.greenrobot.eventbus.EventBus;
import app.database.dao.HealthyRecordDao;
import imaging.ImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ReduceWeightRecordPreviewActivity extends AppCompatActivity {

    @BindView(R.id.tv_top_title)
    TextView mTvTopTitle;
    @BindView(R.id.tv_top_times)
    TextView mTvTopTimes;
    @BindView(R.id.weight_lineChart)
    BrokenLineChart mWeightLineChart;
    @BindView(R.id.tv_watch_weight_edtail)
    TextView mTvWatchWeightEdtail;
    @BindView(R.id.tv_weight_massage)
    TextView mTvWeightMassage;
    @BindView(R.id.ll_weight)
    LinearLayout mLlWeight;
    @BindView(R.id.sport_BarChartView)
    CustomBarChartView mBarChartView;
    @BindView(R.id.tv_watch_sport_edtail)
    TextView mTvWatchSportEdtail;
    @BindView(R.id.ll_sport_container)
    LinearLayout mLlSportContainer;
    @BindView(R.id.ll_sport)
    LinearLayout mLlSport;
    @BindView(R.id.tv_healthy_life)
    TextView mTvHealthyLife;
    @BindView(R.id.ll_healthy_life)
    LinearLayout mLlHealthyLife;
    @BindView(R.id.tv_today_weiget)
    TextView mTvTodayWeiget;
    @BindView(R.id.cv_jrtz)
    CardView mCvJrtz;
    @BindView(R.id.rv_diet_record)
    RecyclerView mRvDietRecord;
    @BindView(R.id.cv_ysjl)
    CardView mCvYsjl;
    @BindView(R.id.rv_sport_record)
    RecyclerView mRvSportRecord;
    @BindView(R.id.cv_ydjl)
    CardView mCvYdjl;
    @BindView(R.id.ll_main)
    LinearLayout mLlMain;
    @BindView(R.id.tv_qxjl_content)
    TextView mTvQxjlContent;
    @BindView(R.id.rv_sjqs)
    RecyclerView mRvSjqs;
    @BindView(R.id.iv_qxjl_img)
    ImageView mIvQxjlImg;
    @BindView(R.id.cv_qxjl)
    CardView mCvQxjl;
    @BindView(R.id.cv_sjqs)
    CardView mCvSjqs;
    @BindView(R.id.tv_today_yourself)
    TextView mTvTodayYourself;
    @BindView(R.id.cv_today_yourself)
    CardView mCvTodayYourself;
    @BindView(R.id.rv_yzl)
    RecyclerView mRvYzl;
    @BindView(R.id.cv_yzl)
    CardView mCvYzl;
    @BindView(R.id.rv_xxnl)
    RecyclerView mRvXxnl;
    @BindView(R.id.cv_xxnl)
    CardView mCvXxnl;
    @BindView(R.id.rv_gzzt)
    RecyclerView mRvGzzt;
    @BindView(R.id.cv_gzzt)
    CardView mCvGzzt;

    /**
     * The records read from the intent extra; navigation moves through this list, delete removes
     * entries from it, and the healthy-life, weight-chart and bar-chart overviews also read it as
     * a whole.
     */
    private List<HealthyRecordBean> records;

    /**
     * Index into records of the record on screen; read under the "pisition" key and kept between 0
     * and records.size() - 1 by the navigation handlers.
     */
    private int position;
    private HealthyRecordBean currentRecord;

    /**
     * Per-record buckets for mental-health entries, filled by classifyMentalHealthRecords and
     * reused across redraws rather than reallocated.
     */
    private List<MentalHealthBean> qxjlList;
    private List<MentalHealthBean> sjqsList;
    private List<MentalHealthBean> yzlList;
    private List<MentalHealthBean> xxnlList;
    private List<MentalHealthBean> gzztList;

    /**
     * The cast to Serializable succeeds only if the runtime list type implements it (ArrayList
     * does), otherwise this throws ClassCastException; the extra keys must match the ones onCreate
     * reads.
     */
    public static void start(AppCompatActivity activity, List<HealthyRecordBean> records, int position) {
        Intent intent = new Intent(activity, ReduceWeightRecordPreviewActivity.class);
        intent.putExtra("data", (Serializable) records);
        intent.putExtra("pisition", position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reduce_weight_record_preview);
        // Views must be bound before blurBackground, because it sets the background on mLlMain.
        ButterKnife.bind(this);
        blurBackground();

        records = (List<HealthyRecordBean>) getIntent().getSerializableExtra("data");
        // A missing extra falls back to index 0, the first record.
        position = getIntent().getIntExtra("pisition", 0);

        showCurrentRecord();
    }

    private void showCurrentRecord() {
        // Throws if records is empty or position is out of range; every caller keeps position
        // inside the list before calling.
        currentRecord = records.get(position);
        //分类记录
        classifyMentalHealthRecords(currentRecord);

        // Main type 1 shows the weight panel, 2 the sport panel, and any other value, including 0,
        // the healthy-life panel; all three are hidden first so a previous record's panel does not
        // linger.
        int recordType = currentRecord.getMainType();
        mLlWeight.setVisibility(View.GONE);
        mLlSport.setVisibility(View.GONE);
        mLlHealthyLife.setVisibility(View.GONE);

        if (recordType == 1) {
            showWeightOverview();
            //显示体重详情
        } else if (recordType == 2) {
            //显示运动概括
            showSportOverview();
        } else {
            showHealthyLifeOverview();
        }

        long insertTime = currentRecord.getInsertTime();
        // A zero insert time falls back to the start of today, so the title always shows a date.
        if (insertTime == 0) {
            insertTime = DateUtils3.getTodayStartMillis();
        }
        String dateStr = DateUtils3.formatMillis("yyyy.MM.dd", insertTime);
        mTvTopTitle.setText(dateStr);

        String typeName = currentRecord.getMainTypeName();
        // Builds the subtitle from the type name and day count, e.g. name "减重" and count text "5"
        // give "(减重第5天)".
        mTvTopTimes.setText("(" + typeName + "第" + currentRecord.getDayCountText() + "天)");

        // Only a recordWeight value of exactly 1 counts as true; any other number hides the
        // today-weight card.
        showTodayWeight = currentRecord.getRecordWeight() == 1;

        //今日体重
        mCvJrtz.setVisibility(View.GONE);
        if (showTodayWeight) {
            mCvJrtz.setVisibility(View.VISIBLE);
            //显示今日体重
            mTvTodayWeiget.setText("" + currentRecord.getTodayWeight());
        }

        List<DietRecordBean> dietRecordBeans = currentRecord.getDietRecordBeans();
        // Null and empty lists both count as no data. Each card below follows the same pattern:
        // hide it first, then show it only when the current record has entries, so navigating to
        // another record never leaves an old card visible.
        hasDietRecords = dietRecordBeans != null && dietRecordBeans.size() > 0;
        mCvYsjl.setVisibility(View.GONE);
        if (hasDietRecords) {
            //显示饮食记录
            showDietList(dietRecordBeans);
        }

        mCvYdjl.setVisibility(View.GONE);
        List<SportRecordBean> sportRecordBeans = currentRecord.getSportRecordBeans();
        hasSportRecords = sportRecordBeans != null && sportRecordBeans.size() > 0;
        if (hasSportRecords) {
            //显示运动记录
            showSportRecords(sportRecordBeans);
        }

        mCvQxjl.setVisibility(View.GONE);
        // These five lists were just filled by classifyMentalHealthRecords and are never null
        // here; the null checks only guard the first call order.
        hasQxjlRecords = qxjlList != null && qxjlList.size() > 0;
        if (hasQxjlRecords) {
            showQxjlCard(qxjlList);
        }

        mCvSjqs.setVisibility(View.GONE);
        hasSjqsRecords = sjqsList != null && sjqsList.size() > 0;
        if (hasSjqsRecords) {
            showSjqsList(sjqsList);
        }

        mCvYzl.setVisibility(View.GONE);
        hasYzlRecords = yzlList != null && yzlList.size() > 0;
        if (hasYzlRecords) {
            showYzlList(yzlList);
        }

        mCvXxnl.setVisibility(View.GONE);
        hasXxnlRecords = xxnlList != null && xxnlList.size() > 0;
        if (hasXxnlRecords) {
            //显示学习能力
            showXxnlList(xxnlList);
        }

        mCvGzzt.setVisibility(View.GONE);
        hasGzztRecords = gzztList != null && gzztList.size() > 0;
        if (hasGzztRecords) {
            //显示工作状态
            showGzztList(gzztList);
        }

        mCvTodayYourself.setVisibility(View.GONE);
        String todayYourselfStr = currentRecord.getTodayYourselfStr();
        // TextUtils.isEmpty treats both null and "" as nothing to show.
        if (!TextUtils.isEmpty(todayYourselfStr)) {
            showTodayYourself(todayYourselfStr);
        }
    }

    /**
     * Allocates each list on first use and clears it afterwards, so entries from the previously
     * shown record never carry over into the next one.
     */
    private void resetMentalHealthLists() {
        if (qxjlList == null) {
            qxjlList = new ArrayList<>();
        } else {
            qxjlList.clear();
        }
        if (sjqsList == null) {
            sjqsList = new ArrayList<>();
        } else {
            sjqsList.clear();
        }
        if (yzlList == null) {
            yzlList = new ArrayList<>();
        } else {
            yzlList.clear();
        }
        if (xxnlList == null) {
            xxnlList = new ArrayList<>();
        } else {
            xxnlList.clear();
        }
        if (gzztList == null) {
            gzztList = new ArrayList<>();
        } else {
            gzztList.clear();
        }
    }

    /**
     * Routes entries by record type: 1 to qxjl, 2 to yzl, 3 to gzzt, 4 to sjqs and 5 to xxnl. Any
     * other type is dropped silently, and a null entry list leaves all five buckets empty.
     */
    private void classifyMentalHealthRecords(HealthyRecordBean record) {
        resetMentalHealthLists();
        List<MentalHealthBean> mentalHealthBeans = record.getMentalHealthBeans();
        if (mentalHealthBeans != null) {
            for (MentalHealthBean m : mentalHealthBeans) {
                int type = m.getRecordType();
                if (type == 1) {
                    qxjlList.add(m);
                } else if (type == 4) {
                    sjqsList.add(m);
                } else if (type == 2) {
                    yzlList.add(m);
                } else if (type == 5) {
                    xxnlList.add(m);
                } else if (type == 3) {
                    gzztList.add(m);
                }
            }
        }

    }

    private void showGzztList(List<MentalHealthBean> xxnlList) {
        mCvGzzt.setVisibility(View.VISIBLE);
        MentalHealthPreviewAdapter adapter = new MentalHealthPreviewAdapter(xxnlList);
        mRvGzzt.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRvGzzt.setAdapter(adapter);
    }

    private void showXxnlList(List<MentalHealthBean> xxnlList) {
        mCvXxnl.setVisibility(View.VISIBLE);
        MentalHealthPreviewAdapter adapter = new MentalHealthPreviewAdapter(xxnlList);
        mRvXxnl.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRvXxnl.setAdapter(adapter);
    }

    private void showYzlList(List<MentalHealthBean> yzlList) {
        mCvYzl.setVisibility(View.VISIBLE);
        MentalHealthPreviewAdapter adapter = new MentalHealthPreviewAdapter(yzlList);
        mRvYzl.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRvYzl.setAdapter(adapter);
    }

    private void showSjqsList(List<MentalHealthBean> sjqsList) {
        mCvSjqs.setVisibility(View.VISIBLE);
        MentalHealthPreviewAdapter adapter = new MentalHealthPreviewAdapter(sjqsList);
        mRvSjqs.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRvSjqs.setAdapter(adapter);
    }

    /**
     * Only the first entry is shown; the card stays hidden when that entry has neither text nor
     * image, even if later entries do.
     */
    private void showQxjlCard(List<MentalHealthBean> qxjlList) {
        //默认只展示第一条
        MentalHealthBean bean = qxjlList.get(0);
        String content = bean.getContent();
        String imgPath = bean.getImagePath();
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imgPath)) {
            return;
        }

        mCvQxjl.setVisibility(View.VISIBLE);
        mTvQxjlContent.setText(content);
        // When there is no image path the drawable is cleared, so an image loaded for an earlier
        // record does not remain in the view.
        if (!TextUtils.isEmpty(imgPath)) {
            GlideKt.withContext(getApplicationContext()).load(imgPath).diskCacheStrategy(ImageOptions.NORMAL).into(mIvQxjlImg);
        } else {
            mIvQxjlImg.setImageDrawable(null);
        }
    }


    private void showTodayYourself(String todayYourselfStr) {
        mCvTodayYourself.setVisibility(View.VISIBLE);
        // The stored text goes through EmotionUtils, which converts it before display rather than
        // setting the raw string.
        mTvTodayYourself.setText(EmotionUtils.getInstance(getApplicationContext()).getEmotionContent(todayYourselfStr));
    }

    private void showDietList(List<DietRecordBean> dietRecordBeans) {
        mCvYsjl.setVisibility(View.VISIBLE);
        DietRecordPreviewAdapter adapter = new DietRecordPreviewAdapter(dietRecordBeans);
        mRvDietRecord.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRvDietRecord.setAdapter(adapter);
    }

    /**
     * Keeps only the sport entries scheduled for the current device weekday, not the weekday the
     * record was made. Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is compared
     * as a string against the comma-separated weekDays, so "1,3,5" matches Sunday, Tuesday and
     * Thursday. Entries must be exact, because " 3" with a space would not match.
     */
    private void showSportRecords(List<SportRecordBean> sportRecordBeans) {
        List<SportRecordBean> sportList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        for (SportRecordBean s : sportRecordBeans) {
            List<String> daysOfWeek = Arrays.asList(s.getWeekDays().split(","));
            if (daysOfWeek.contains(dayOfWeek + "")) {
                sportList.add(s);
            }
        }
        // If no entry matches today, the card stays hidden even though hasSportRecords was set
        // true.
        if (sportList.size() > 0) {
            mCvYdjl.setVisibility(View.VISIBLE);
            //显示运动记录
            mRvSportRecord.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            SportRecordAdapter adapter = new SportRecordAdapter(sportList, false);
            mRvSportRecord.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            mRvSportRecord.setAdapter(adapter);
        }
    }

    private void showHealthyLifeOverview() {
        mLlHealthyLife.setVisibility(View.VISIBLE);
        // The day count is the size of the whole records list, not a value from the current
        // record; e.g. 12 records show "12天" with a smaller "已守约" line below.
        mTvHealthyLife.setText(SpanUtils.newBuilder(records.size() + "天\n", getApplicationContext()).newSpan().fontSize(14).append("已守约").build());
    }

    /**
     * Set on every redraw to say which sections the current record filled; each is assigned and
     * checked inside showCurrentRecord.
     */
    private boolean showTodayWeight;
    private boolean hasDietRecords;
    private boolean hasSportRecords;
    private boolean hasQxjlRecords;
    private boolean hasSjqsRecords;
    private boolean hasYzlRecords;
    private boolean hasXxnlRecords;
    private boolean hasGzztRecords;

    /**
     * Hides every child of the container, then reuses the child at index i as the text view for
     * the i-th sport entry. The layout therefore needs at least as many TextView children as the
     * record has sport entries, and the sport list must not be null.
     */
    private void showSportOverview() {
        mLlSport.setVisibility(View.VISIBLE);
        List<SportRecordBean> sportRecordBeans = currentRecord.getSportRecordBeans();
        for (int i = 0; i < mLlSportContainer.getChildCount(); i++) {
            mLlSportContainer.getChildAt(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < sportRecordBeans.size(); i++) {
            SportRecordBean bean = sportRecordBeans.get(i);
            TextView textView = (TextView) mLlSportContainer.getChildAt(i);
            textView.setVisibility(View.VISIBLE);
            //span美化textView
            textView.setText(SpanUtils.newBuilder("今日" + bean.getTitle() + "\n", getApplicationContext())
                    .append(bean.getSize() + bean.getDescStr() + "\n").newSpan().fontSize(14)
                    .append("目标" + bean.getTargetSize() + bean.getDescStr())
                    .build());
        }
        // The bar chart receives both the current record and the full list so it can draw the
        // current record against the others.
        mBarChartView.setData(currentRecord, records);
    }

    private void showWeightOverview() {
        mLlWeight.setVisibility(View.VISIBLE);
        mWeightLineChart.setSourceData(records);
        // Weight lost is source minus today and the distance left is today minus target; e.g.
        // source 80, today 76.5 and target 70 pass 3.5 and 6.5 to DecimalFormatter. Both values go
        // negative when weight rises above the starting or target value.
        mTvWeightMassage.setText(SpanUtils.newBuilder("已减体重\n", getApplicationContext())
                .append(DecimalFormatter.getInstance().format(currentRecord.getSourceWeight() - currentRecord.getTodayWeight()) + "kg\n").newSpan().fontSize(14)
                .append("距离目标" + DecimalFormatter.getInstance().format(currentRecord.getTodayWeight() - currentRecord.getTargetWeight()) + "kg").build());
    }

    private void blurBackground() {
        // The background resource is decoded and blurred with the radius argument 25 once per
        // activity creation; redraws do not repeat this.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_healthy_content_bg);
        bitmap = BitmapBytes.blur(getApplicationContext(), bitmap, 25);
        mLlMain.setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @OnClick({R.id.iv_share, R.id.tv_watch_weight_edtail, R.id.tv_watch_sport_edtail, R.id.iv_close, R.id.fl_edit, R.id.fl_delete, R.id.fl_next, R.id.fl_prev
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens the editor for the current record with the flag false and closes this preview,
            // so the preview has to be opened again to show any changes.
            case R.id.fl_edit:
                AddReduceWeightRecordActivity.start(this, currentRecord, false);
                finish();
                break;
            case R.id.fl_delete:
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定要删除该记录?")
                        .setPositiveButton("确定", (di, which) -> {
                            // The record is deleted from storage first and then from the in-memory
                            // list. Position then steps back to the previous record, so deleting
                            // the first record (position 0) closes the screen even when later
                            // records remain.
                            HealthyRecordDao.deleteHealthyRecords(Arrays.asList(currentRecord));
                            records.remove(position);
                            position--;
                            if (position < 0) {
                                finish();
                            } else {
                                showCurrentRecord();
                            }
                            // Posted after deletion whether or not the screen closes, so
                            // subscribers can refresh their own copies of the records.
                            EventBus.getDefault().post(new HealthyEvent(7));
                            di.dismiss();
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
                break;
            case R.id.fl_next:
                position++;
                // Moving past the end shows a toast and puts position back to the last index
                // without redrawing, so the current record stays on screen.
                if (position > records.size() - 1) {
                    ToastUtils.showShort("已经是最后一页了");
                    position = records.size() - 1;
                    return;
                }
                showCurrentRecord();
                break;
            case R.id.fl_prev:
                position--;
                // Same bounds handling at the start: position is set back to 0 and nothing is
                // redrawn.
                if (position < 0) {
                    ToastUtils.showShort("已经是第一页了");
                    position = 0;
                    return;
                }
                showCurrentRecord();
                break;
            case R.id.iv_back:
            // Both back and share close the preview.
            case R.id.iv_share:
                finish();
                break;
            case R.id.tv_watch_sport_edtail:
                // The selected state of the text acts as a toggle, and the chart's visibility
                // follows it; the weight toggle below works the same way.
                mTvWatchSportEdtail.setSelected(!mTvWatchSportEdtail.isSelected());
                mBarChartView.setVisibility(mTvWatchSportEdtail.isSelected() ? View.VISIBLE : View.GONE);
                break;
            case R.id.tv_watch_weight_edtail:
                mTvWatchWeightEdtail.setSelected(!mTvWatchWeightEdtail.isSelected());
                mWeightLineChart.setVisibility(mTvWatchWeightEdtail.isSelected() ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
