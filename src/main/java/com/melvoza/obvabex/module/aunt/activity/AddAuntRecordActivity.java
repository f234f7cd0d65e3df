/*
 * Screen for adding one record to the open menstrual cycle on a chosen day, with optional tags,
 * text, a start or end status and one photo. start() posts a sticky AuntNoteFlag, and onResume
 * registers with EventBus, which delivers that flag. The flag handler loads the open cycle setting
 * and its speed list, then calls refreshDate for today. The date picker calls refreshDate again,
 * and refreshDate relies on speedList being loaded by then. Submit runs saveNote, which may
 * rewrite the cycle through updateMensesCycle, stores the note and hands it to the sync service. A
 * photo picked in the album screen comes back as a PagedList event, is compressed, and becomes
 * noteImage.
 */
package com.melvoza.obvabex.module.aunt.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntNoteImage;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import com.baidu.mobstat.StatService;

import app.aunt.holder.AuntNoteFlag;
import app.aunt.holder.ValueHolder;
import app.database.dao.AuntDao;
import app.paging.PagedList;
import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.GsonUtil;

import reactive.BitmapSubscriber;
import reactive.RxUtils;

import cycle.AuntCycleHelper;

import model.AlbumItem;

import compress.ImageCompressor2;

import imaging.ImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 大姨妈界面 周期添加
 */
public class AddAuntRecordActivity extends AppCompatActivity{

    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.ll_tag_container)
    LinearLayout mLlTagContainer;
    @BindView(R.id.ll_tag_root)
    LinearLayout mLlTagRoot;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.tv_menses_status)
    TextView mTvMensesStatus;
    @BindView(R.id.iv_camera)
    ImageView mIvCamera;

    /**
     * Day type for selectedDate. refreshDate takes it from the speed entry that covers the date,
     * and updateStatusText may then replace it. saveNote forces it to 1 or 2 when the status is
     * selected, and it is stored as the note's type.
     */
    private int itemType;
    /**
     * Start-of-day millis set only by refreshDate after the date passes its checks. It stays 0
     * until the first sticky event, and the date picker opens on it.
     */
    private long selectedDate;
    private ArrayList<TextView> tagViews = new ArrayList<>();
    /**
     * Null until the sticky event arrives. updateMensesCycle changes the list in place, and
     * saveNote then serialises the whole list back into cycleParameterSetting.
     */
    private List<AuntTimeSpeed> speedList = null;
    /**
     * Taken from AuntNoteFlag. When true, refreshDate accepts dates its range checks would reject,
     * and it neither prefills the content nor preselects the status.
     */
    private boolean editMode;
    public AuntCycleParameterSetting cycleParameterSetting;
    private TipDialog loadingDialog;
    /**
     * Null until a compressed photo is saved, and a later photo replaces it. It is attached to the
     * note as is at submit time.
     */
    private AuntNoteImage noteImage;

    /**
     * Currently selected tag views. tagClickListener keeps at most one per group, where the group
     * is the Integer stored as the view's tag.
     */
    private ArrayList<TextView> selectedTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_menses_record);
        ButterKnife.bind(this);
        // The dialog cannot be closed by an outside touch, so it stays up while saving until
        // success dismisses it or an error message replaces it.
        loadingDialog = new TipDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setType(1);

        // One row per group. The AuntNote type constant becomes each tag's view tag, which makes
        // it both the grouping key for single selection and the key in the saved tag map.
        addTagGroup(getResources().getStringArray(R.array.menses_flow),"流量", DensityUtil.dip2px(getApplicationContext(),15),AuntNote.TYPE_ONE);
        addTagGroup(getResources().getStringArray(R.array.menses_dysmenorrhea),"痛经", DensityUtil.dip2px(getApplicationContext(),24),AuntNote.TYPE_TWO);
        addTagGroup(getResources().getStringArray(R.array.menses_color),"血色", DensityUtil.dip2px(getApplicationContext(),24),AuntNote.TYPE_THREE);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens in onResume and is only removed here, so events still reach this
        // activity while the album screen covers it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "大姨妈记录添加界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "大姨妈记录添加界面");
        // onResume runs on every return to the screen, and EventBus throws if an already
        // registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Builds a horizontal row with a black header followed by one grey selectable TextView per
     * string, and adds the row to mLlTagContainer with the given top margin. Each tag view is
     * recorded in tagViews.
     */
    private void addTagGroup(String[] array, String header, int margin,Integer type) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A single params2 object is shared by every tag in the row, and it gets the same 16dp
        // left margin each time.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,margin,0,0);
        mLlTagContainer.addView(linearLayout, params);

        TextView textView = new TextView(this);
        textView.setText(header);
        textView.setTextColor(Color.BLACK);
        linearLayout.addView(textView);

        for (int i = 0; i < array.length; i++) {
            String s = array[i];
            TextView tv = new TextView(this);
            tv.setText(s);
            tv.setTextColor(Color.parseColor("#888888"));
            tv.setBackgroundResource(R.drawable.selector_tag_bg);
            tv.setPadding(DensityUtil.dip2px(getApplicationContext(), 6), DensityUtil.dip2px(getApplicationContext(), 3), DensityUtil.dip2px(getApplicationContext(), 6), DensityUtil.dip2px(getApplicationContext(), 3));
            tv.setTag(type);
            tv.setOnClickListener(tagClickListener);
            params2.setMargins(DensityUtil.dip2px(getApplicationContext(), 16), 0, 0, 0);
            linearLayout.addView(tv, params2);
            tagViews.add(tv);
        }
    }

    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles selection. When the tag becomes selected, any earlier selected tag of the
            // same group is deselected, greyed and dropped, so each group keeps at most one tag.
            v.setSelected(!v.isSelected());
            TextView tv = (TextView) v;
            tv.setTextColor(v.isSelected() ? Color.WHITE : Color.parseColor("#888888"));
            if (v.isSelected()){
                // only one tag per group can be selected
                Integer type = (Integer) v.getTag();
                Iterator<TextView> iterator = selectedTags.iterator();
                while (iterator.hasNext()){
                    TextView selectedOne = iterator.next();
                    // The Integer tag is unboxed, so the group keys are compared by value.
                    int selected = (int) selectedOne.getTag();
                    if (selected == type){
                        selectedOne.setSelected(false);
                        selectedOne.setTextColor(Color.parseColor("#888888"));
                        iterator.remove();
                    }
                }
                selectedTags.add(tv);

            }else {
                selectedTags.remove(v);
            }
        }
    };

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar c = Calendar.getInstance();
            // clear() zeroes the hour, minute, second and millisecond fields, so the millis passed
            // on are the start of the chosen day in the default time zone.
            c.clear();
            c.set(year, monthOfYear, dayOfMonth);
            refreshDate(speedList, c.getTimeInMillis());
        }
    };

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAuntNoteDataPostStickyEvent(AuntNoteFlag flag){
        // The event is removed so later registrations, such as after another resume, do not
        // receive it again. The cycle data is then loaded and filled around today, and the screen
        // starts on today.
        EventBus.getDefault().removeStickyEvent(flag);
        this.editMode = flag.isEnabled();
        cycleParameterSetting = AuntDao.queryOpenCycleSetting();
        speedList = cycleParameterSetting.getAuntTimeSpeedList();
        AuntCycleHelper.fillSpeedList(speedList, cycleParameterSetting, DateUtils3.getTodayStartMillis());
        refreshDate(speedList, DateUtils3.getTodayStartMillis());
        // Date picking only works once speedList has been loaded here.
        mTvTime.setClickable(true);
    }

    /**
     * Validates the chosen date and updates the record state for it.
     */
    private void refreshDate(List<AuntTimeSpeed> aList, long newTime) {
        // Looks up the entry covering newTime, the latest entry and the last edited entry. If the
        // latest entry has type 1, any day after the last edited one offers the "来了" status.
        // Otherwise a day 1 to 20 days after it offers "走了". For example, last edited D and
        // newTime D+5 days gives an interval of 432,000,000 ms, which is inside the limit, so the
        // state is "走了".
        AuntTimeSpeed auntTimeSpeed = AuntCycleHelper.getSpeedAt(aList, newTime);
        AuntTimeSpeed firstRecord = AuntCycleHelper.getLatestSpeed(aList);
        AuntTimeSpeed lastRecord = AuntCycleHelper.getLastEditedSpeed(aList);
        long firstRecordTime = firstRecord.getTimeStamp();
        long lastRecordTime = lastRecord.getTimeStamp();

        boolean changed = false;
        String state = "";
        // Every early return leaves selectedDate, the tags and the labels as they were.
        if(newTime > DateUtils3.getTodayStartMillis()){
            showAlert("只能对今天之前的日期进行编辑");
            return;
        }
        if(auntTimeSpeed == null){
            showAlert("请在有效的本周期内选择日期");
            return;
        }
        if (firstRecord.getItemType() == 1) {
            if (newTime > lastRecordTime) {
                changed = true;
                state = "来了";
                if(!editMode){
                    mEtContent.setText("大姨妈来了!");
                }
            } else {
                if(!editMode){
                    showAlert("请选择未编辑范围内的日期");
                    return;
                }
            }
        } else {
            long timeIntervalMillis = newTime - lastRecordTime;
            // An interval of zero or less means the same day as, or earlier than, the last edited
            // entry.
            if(timeIntervalMillis <= 0){
                if(!editMode){
                    showAlert("请选择未编辑范围内的日期");
                    return;
                }
            } else if((timeIntervalMillis + 1) > 1728000000L){// 20 days
                if(!editMode){
                    showAlert("经期长度这么长是不是记错了?建议根据实际情况修改您的月经时间和周期哦");
                    return;
                }
            } else {
                changed = true;
                state = "走了";
                if(!editMode){
                    mEtContent.setText("大姨妈走了!");
                }
            }
        }
        itemType = auntTimeSpeed.getItemType();
        // clearTags also deselects the status, so choices made for the previous date do not carry
        // over.
        clearTags();
        selectedDate = newTime;
        mTvTime.setText(DateUtils3.formatMillis("yyyy.MM.dd",newTime));
        mTvMensesStatus.setText(state);
        updateStatusText(aList, newTime, firstRecord, firstRecordTime, lastRecordTime);

        // In non-edit mode an offered status is preselected and the tag panel is shown. In edit
        // mode the user has to tap the status.
        if (changed && !editMode) {
            mTvMensesStatus.setSelected(true);
            mLlTagRoot.setVisibility(View.VISIBLE);
        }

        // INVISIBLE keeps the status view's space in the layout when no status applies.
        mTvMensesStatus.setVisibility(changed ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Sets the tag panel visibility, the type label and the content hint from itemType. If the
     * latest entry has type 2 and the day is on or after the last edited entry, itemType becomes
     * 6. For a day on or after the latest entry with type 1, 2 or 6, itemType is taken from the
     * entry covering the previous day, which is first record minus 86,400,000 ms (one day).
     */
    private void updateStatusText(List<AuntTimeSpeed> aList, long timeInMillis, AuntTimeSpeed firstRecord, long firstRecordTime, long lastRecordTime) {
        if ((firstRecord.getItemType() == 2) && (timeInMillis >= lastRecordTime)) {
                mLlTagRoot.setVisibility(View.VISIBLE);
                mTvType.setText(String.format("(%s)", getResources().getString(R.string.menses_ing)));
                mEtContent.setHint(String.format("%s记录生活", getResources().getString(R.string.menses_ing)));
                itemType = 6;
        } else {
            if (timeInMillis >= firstRecordTime) {
                if ((itemType == 1) || (itemType == 2) || (itemType == 6)) {
                    AuntTimeSpeed auntTimeSpeed = AuntCycleHelper.getSpeedAt(aList, firstRecordTime - 86400000L);
                    if (auntTimeSpeed != null) {
                        itemType = auntTimeSpeed.getItemType();
                    }
                }

            }

            // Types 1, 2 and 6 show the in-period label and tag panel. Type 5 and type 3 show the
            // danger label with different hints. Every other type shows the safe label. The panel
            // is hidden in all cases except the first.
            if ((itemType == 1) || (itemType == 2) || (itemType == 6)) {
                mLlTagRoot.setVisibility(View.VISIBLE);
                mTvType.setText(String.format("(%s)", getResources().getString(R.string.menses_ing)));
                mEtContent.setHint(String.format("%s记录生活", getResources().getString(R.string.menses_ing)));
            } else if (itemType == 5) {
                mLlTagRoot.setVisibility(View.GONE);
                mTvType.setText(String.format("(%s)", getResources().getString(R.string.menses_danger)));
                mEtContent.setHint(String.format("今天是%s，请小心谨慎", getResources().getString(R.string.menses_danger)));
            } else {
                if (itemType == 3) {
                    mLlTagRoot.setVisibility(View.GONE);
                    mTvType.setText(String.format("(%s)", getResources().getString(R.string.menses_danger)));
                    mEtContent.setHint("今天是排卵日，前方高能");
                } else {
                    mLlTagRoot.setVisibility(View.GONE);
                    mTvType.setText(String.format("(%s)", getResources().getString(R.string.menses_safe)));
                    mEtContent.setHint(String.format("今天是%s，记录一下美好生活", getResources().getString(R.string.menses_safe)));
                }
            }
        }
    }

    public static void start(AppCompatActivity activity, boolean isEditModel) {
        Intent intent = new Intent(activity, AddAuntRecordActivity.class);
        // The flag is posted sticky before the activity starts, because the new instance only
        // registers with EventBus in onResume. The second argument is left null.
        AuntNoteFlag event = new AuntNoteFlag(isEditModel, null);
        EventBus.getDefault().postSticky(event);
        activity.startActivity(intent);
    }

    @OnClick({R.id.tv_time, R.id.iv_camera,R.id.tv_cancel,R.id.tv_submit,R.id.tv_menses_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_time:
                Calendar c = Calendar.getInstance();
                // Before the sticky event arrives selectedDate is 0, so the picker would open at
                // the epoch.
                c.setTimeInMillis(selectedDate);
                DatePickerDialog dialog = new DatePickerDialog(this,dateSetListener,c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DATE));
                dialog.show();
                break;

            case R.id.iv_camera: {
                // The chosen image is not returned here. It arrives later as a PagedList event
                // handled by onAlbumMultiChooseEvent.
                AlbumMultiChooseActivity.startAlbumChoose(this, 1, false, false);
                break;
            }
            case R.id.tv_cancel: {
                finish();
                break;
            }

            case R.id.tv_submit: {
                // The loading dialog appears on subscribe and results are observed on the main
                // thread. On success, ValueHolder(2) is posted and the screen closes. On failure
                // the screen stays open and the dialog shows the error message with a 4000 ms
                // duration argument, so the user can submit again.
                RxUtils.fromCallable(this::saveNote)
                        .doOnSubscribe(this::showLoading)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BitmapSubscriber<List<AuntTimeSpeed>>() {
                            @Override
                            public void onResult(List<AuntTimeSpeed> speedList) {
                                EventBus.getDefault().post(new ValueHolder(2));
                                loadingDialog.dismiss();
                                finish();
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                loadingDialog.showMessageFor(e.getMessage(), 3, 4000L);
                            }
                        });
                break;
            }

            case R.id.tv_menses_status: {
                // Selecting the status fills an empty content field with "大姨妈" plus the status
                // text. For types 3, 4 and 5 the tag panel follows the selection. Other types keep
                // the visibility set by refreshDate.
                view.setSelected(!view.isSelected());
                if (view.isSelected() && TextUtils.isEmpty(mEtContent.getText())) {
                    mEtContent.setText(String.format("大姨妈%s",mTvMensesStatus.getText()));
                }

                if ((itemType == 5) || (itemType == 4) || (itemType == 3)) {
                    if (view.isSelected()) {
                        mLlTagRoot.setVisibility(View.VISIBLE);
                    } else {
                        mLlTagRoot.setVisibility(View.GONE);
                    }

                }
                break;
            }
            default:
                break;

        }
    }

    private void showLoading() {
        loadingDialog.show();
    }


    /**
     * Builds a group-to-text tag map, which stays null when no tag is selected. If the status is
     * selected, the cycle is rewritten and saved before the note. The note is then inserted
     * locally with the status as byte 1 or 0 and the cycle's local and server ids, and passed to
     * the sync service. The returned list is ignored by the submit subscriber.
     */
    private List<AuntTimeSpeed> saveNote() throws Exception {
        Map<Integer,String> tagMap = null;
        if (selectedTags != null && selectedTags.size() > 0) {
            tagMap = new HashMap<>();
            for (int i = 0; i <selectedTags.size() ; i++) {
                TextView textView = selectedTags.get(i);
                tagMap.put((Integer) textView.getTag(),textView.getText().toString());
            }
        }


        if(mTvMensesStatus.isSelected()){
            // "走了" maps to type 2; any other status text maps to 1.
            itemType = mTvMensesStatus.getText().equals("走了")?2:1;
            updateMensesCycle();
            cycleParameterSetting.setAuntTimeSpeedJson(GsonUtil.toJson2(speedList));
            AuntDao.updateCycleSetting(cycleParameterSetting);
        }
        AuntNote note = new AuntNote(itemType,mEtContent.getText().toString(),selectedDate,GsonUtil.toJson2(tagMap),noteImage, (byte) (mTvMensesStatus.isSelected()?1:0),cycleParameterSetting.getId(),cycleParameterSetting.getServerId());
        AuntDao.insertNotes(Collections.singletonList(note));

        ArrayList<AuntNote> synced = new ArrayList<>();
        synced.add(note);
        DataOperateIntentService.startAuntNoteListAdd(this, synced);
        return speedList;
    }

    /**
     * Rebuilds speedList from the last edited entry onward for the selected status. For "走了" with
     * last edited D and selectedDate D+4 days, periodLength is round(4)+1 = 5, so entries from D
     * are replaced by a 5-day period using the configured cycle. For "来了", a past list from the
     * last edited entry is given a cycle of the days up to selectedDate, and a future list starts
     * at selectedDate with the configured period length and cycle.
     */
    private void updateMensesCycle() {
        String mensesStatus = mTvMensesStatus.getText().toString();
        AuntTimeSpeed auntTimeSpeed = AuntCycleHelper.getSpeedAt(speedList, selectedDate);
        // If no entry covers the date, the alert is shown and the list is left unchanged, but
        // saveNote still serialises the list and saves the note.
        if(auntTimeSpeed == null){
            showAlert("请在有效的本周期内选择日期");
            return;
        }

        AuntTimeSpeed firstRecord = AuntCycleHelper.getLatestSpeed(speedList);
        AuntTimeSpeed lastRecord = AuntCycleHelper.getLastEditedSpeed(speedList);
        firstRecord.getTimeStamp();
        long lastRecordTime = lastRecord.getTimeStamp();

        if("来了".equals(mensesStatus)){//来了
            lastRecord.setRecentIsEdited(0);
            // The lookup is repeated after the previous entry's edited flag is cleared, so
            // dateMillis is whatever getLastEditedSpeed returns after that change.
            long lastRecordEndTime = AuntCycleHelper.getLastEditedSpeed(speedList).getTimeStamp();
            long dateMillis = lastRecordEndTime;
            AuntCycleHelper.removeSpeedsFrom(speedList, dateMillis);
            // Days are rounded from the millisecond difference, and the +1 counts both end days.
            int periodLength = (int) (Math.round((lastRecordTime-dateMillis)/86400000d)+1);
            List<AuntTimeSpeed> pastSpeedList = AuntCycleHelper.createSpeedList(DateUtils3.formatIsoDate(dateMillis), periodLength, (int) Math.round((selectedDate - dateMillis) / 86400000d));
            AuntTimeSpeed auntTimeSpeed1 = AuntCycleHelper.getLatestSpeed(pastSpeedList);
            auntTimeSpeed1.setRecentIsEdited(1);
            auntTimeSpeed1.setMsg("上次\n"+"开始");
            AuntTimeSpeed auntTimeSpeed1Last = AuntCycleHelper.getLatestSpeed(pastSpeedList);
            auntTimeSpeed1Last.setRecentIsEdited(1);
            auntTimeSpeed1Last.setMsg("上次\n"+"结束");
            speedList.addAll(pastSpeedList);

            List<AuntTimeSpeed> futureSpeedList = AuntCycleHelper.createSpeedList(DateUtils3.formatIsoDate(selectedDate), AddAuntRecordActivity.this.cycleParameterSetting.getPeriodLength(), AddAuntRecordActivity.this.cycleParameterSetting.getPeriodCycle());
            AuntTimeSpeed auntTimeSpeed2 = AuntCycleHelper.getLatestSpeed(futureSpeedList);
            auntTimeSpeed2.setRecentIsEdited(1);
            auntTimeSpeed2.setMsg("来了");
            speedList.addAll(futureSpeedList);
        }else if ("走了".equals(mensesStatus)){//走了
            long dateMillis = lastRecordTime;
            AuntCycleHelper.removeSpeedsFrom(speedList, dateMillis);
            int periodLength = (int) (Math.round((selectedDate-dateMillis)/86400000d)+1);
            List<AuntTimeSpeed> pastSpeedList = AuntCycleHelper.createSpeedList(DateUtils3.formatIsoDate(dateMillis), periodLength, AddAuntRecordActivity.this.cycleParameterSetting.getPeriodCycle());
            AuntTimeSpeed auntTimeSpeed1 = AuntCycleHelper.getLatestSpeed(pastSpeedList);
            auntTimeSpeed1.setRecentIsEdited(1);
            auntTimeSpeed1.setMsg("上次\n"+"开始");
            speedList.addAll(pastSpeedList);
            // The "上次结束" label goes on the latest entry of the whole list after the new period has
            // been appended.
            AuntTimeSpeed auntTimeSpeed3 = AuntCycleHelper.getLatestSpeed(speedList);
            auntTimeSpeed3.setRecentIsEdited(1);
            auntTimeSpeed3.setMsg("上次\n"+"结束");
        }
    }

    /**
     * Restores every selected tag to grey and unselected, empties the list and deselects the
     * status, leaving the tag panel visibility unchanged.
     */
    private void clearTags() {
        for (int i = 0; i < selectedTags.size(); i++) {
            TextView v = selectedTags.get(i);
            v.setSelected(false);
            v.setTextColor(Color.parseColor("#888888"));
        }
        selectedTags.clear();
        mTvMensesStatus.setSelected(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseEvent(PagedList event) {
        // Acts only on events whose total and page equal these exact values and that carry items.
        // Only the first item is used, and it is compressed at level 3 with its orientation into a
        // new .jpg path on the io scheduler.
        if (1851 == event.getTotal()
                && 1850 == event.getPage()
                && CollectionUtils.isNotEmpty(event.getItems())) {
            AlbumItem item = CollectionUtils.getFirstOrNull(event.getItems());
            final String outputPath = FileUtils.createResourcePath(".jpg");
            File source = item.getFile();
            ImageCompressor2.with(this)
                    .load(source)
                    .setTargetFile(new File(outputPath))
                    .setLevel(3)
                    .setOrientation(item.getOrientation())
                    .asObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(this::showToast)
                    .onErrorResumeNext(AddAuntRecordActivity::emptyOnError)
                    .subscribe(this::saveNoteImage, Timber::e);
        }
    }

    private void showToast(Throwable throwable) {
        String error = throwable.getMessage();
        Toast.makeText(getBaseContext(), error, Toast.LENGTH_LONG).show();
    }

    /**
     * Failures are toasted first and then turned into an empty stream, so saveNoteImage is not
     * called and Timber::e does not receive compression errors.
     */
    private static Observable<File> emptyOnError(Throwable throwable) {
        return Observable.empty();
    }

    /**
     * Files that do not exist are ignored. Otherwise the width and height come from the bitmap
     * options, and the server name is the date path plus the file name. The new image replaces
     * noteImage and is shown circle-cropped on the camera button.
     */
    private void saveNoteImage(File imageFile) {
        if (imageFile.exists()) {
            BitmapFactory.Options options = ImageUtils.getBitmapOptions(imageFile.getAbsolutePath());

            AuntNoteImage image = new AuntNoteImage();
            image.setClientFilename(imageFile.getName());
            image.setServerFilename(FileUtils.getImagesDatePath() + imageFile.getName());
            image.setWidth(options.outWidth);
            image.setHeight(options.outHeight);
            image.setLength(imageFile.length());
            noteImage = image;

            GlideKt.withContext(App.getContext())
                    .load(imageFile)
                    .diskCacheStrategy(ImageOptions.NORMAL)
                    .circleCrop()
                    .into(mIvCamera);
        }
    }

    /**
     * A modal dialog with an OK button that only closes it, used for the date and range messages.
     */
    public void showAlert(CharSequence text) {
        new AlertDialog.Builder(this)
                .setTitle("提示").setPositiveButton("确定", null)
                .setMessage(text).create().show();

    }

}
