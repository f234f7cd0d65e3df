/*
 * Runs a menstrual-cycle calendar screen where each day can carry a note made of one tag per tag
 * row, free text and one image, and where the user can mark that a period started or ended on a
 * chosen day. onCreate loads the open cycle setting, wires listeners and builds the tag rows;
 * refreshData then fills timeSpeeds, and buildSchemes encodes every day into a scheme string
 * stored in schemeCalendars for the calendar to show. Selecting a day runs clearSelection and then
 * loadNoteForDate, which parses that scheme and loads or creates note. Tag, text and image edits
 * change note and call saveNoteAndRefresh. Status taps go through applyStatusChange, which
 * rewrites timeSpeeds, saves the cycle, then the note, then redraws the calendar.
 */
package com.melvoza.obvabex.module.aunt.activity;

import app.personal.util.Keep;

import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.GsonUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.ToastUtils;
import app.aunt.holder.ValueHolder;
import app.database.dao.AuntDao;
import app.paging.PagedList;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.aunt.adapter.AuntTimeSpeedAdapter;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntNoteImage;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;
import com.melvoza.obvabex.module.aunt.view.CustomAuntTimeSpeedView;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.module.other.WebViewActivity;
import com.melvoza.obvabex.module.photo.activity.PhotoPreviewActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import app.ui2.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import config.ApiConfig;
import reactive.RxUtils;
import cycle.AuntCycleHelper;
import textwatcher.SimpleTextWatcher;

import model.AlbumItem;
import compress.ImageCompressor2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;
import org.joda.time.DateTime;

/**
 * Screen controller acting as the calendar's intercept and select listener. Most handlers
 * dereference note, selectedCalendar and tipDialog, so they depend on onCreate having found a
 * cycle setting and on a day having been selected.
 */
@Keep
public class YjAuntActivity extends BaseActivity implements CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarSelectListener {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_setting)
    ImageView mIvSetting;
    @BindView(R.id.iv_illustration)
    ImageView mIvIllustration;
    @BindView(R.id.tv_month_day)
    TextView mTvMonthDay;
    @BindView(R.id.tv_year)
    TextView mTvYear;
    @BindView(R.id.tv_lunar)
    TextView mTvLunar;
    @BindView(R.id.calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.ll_aunt_status)
    LinearLayout mLlAuntStatus;
    @BindView(R.id.tv_aunt_status_message)
    TextView mTvAuntStatusMessage;
    @BindView(R.id.tv_aunt_status)
    TextView mTvAuntStatus;
    @BindView(R.id.iv_aunt_status)
    ImageView mIvAuntStatus;
    @BindView(R.id.iv_aunt_switch_status)
    ImageView mIvAuntSwitchStatus;
    @BindView(R.id.ll_tag_container)
    LinearLayout mLlTagContainer;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.iv_content_pic)
    ImageView mIvContentPic;
    @BindView(R.id.iv_delete_content_pic)
    ImageView mIvDeleteContentPic;
    @BindView(R.id.iv_switch_image)
    ImageView mIvSwitchImage;
    @BindView(R.id.nestedScrollView)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    @BindView(R.id.aunt_time_speed_view)
    CustomAuntTimeSpeedView mAuntTimeSpeedView;
    /**
     * Day entries of the open cycle, taken from cycleSetting in refreshData and rewritten in place
     * by applyStatusChange. loadNoteForDate reads element 0, so the list must not be empty once a
     * day is selected.
     */
    private List<AuntTimeSpeed> timeSpeeds;

    /**
     * Progress dialog shared by note saves and cycle saves; it is created only when a cycle
     * setting exists.
     */
    private TipDialog tipDialog;
    private AuntCycleParameterSetting cycleSetting;

    /**
     * Last day passed to loadNoteForDate. applyStatusChange re-reads its scheme and
     * refreshCalendarView scrolls back to its date.
     */
    private Calendar selectedCalendar;
    /**
     * Keyed by the library Calendar's toString(), the same key onCalendarIntercept and
     * onCalendarInterceptClick use to look days up; buildSchemes clears and refills it.
     */
    private Map<String, Calendar> schemeCalendars = new HashMap<>();
    /**
     * Note of the selected day. It is null after clearSelection until loadNoteForDate assigns a
     * stored note or a fresh one.
     */
    private AuntNote note;
    /**
     * Every tag view from all three rows, in row order; loadNoteForDate searches it to restore
     * saved tags.
     */
    private ArrayList<TextView> tagViews;
    /**
     * Holds at most one selected tag view per tag type, keyed by that type.
     */
    private SparseArray<TextView> selectedTags = new SparseArray<>();

    /**
     * Builds the three tag rows (flow, pain, colour), each from a string-array resource. The first
     * row gets a 15dp top margin and the other two get 24dp.
     */
    private void initTagViews() {
        tagViews = new ArrayList<>();
        String[] tags;
        tags = getResources().getStringArray(R.array.menses_flow);
        addTagRow(tags, "流量", DensityUtil.dpToPx(getApplicationContext(), 15), AuntNote.TYPE_ONE);
        tags = getResources().getStringArray(R.array.menses_dysmenorrhea);
        addTagRow(tags, "痛经", DensityUtil.dpToPx(getApplicationContext(), 24), AuntNote.TYPE_TWO);
        tags = getResources().getStringArray(R.array.menses_color);
        addTagRow(tags, "血色", DensityUtil.dpToPx(getApplicationContext(), 24), AuntNote.TYPE_THREE);
    }

    /**
     * Appends one horizontal row to mLlTagContainer: an icon picked by tagType (TYPE_ONE,
     * TYPE_TWO, or the third icon for any other value), the title, then one selectable TextView
     * per tag string.
     */
    private void addTagRow(String[] tags, String title, int marginTop, Integer tagType) {
        LinearLayout llTag = new LinearLayout(this);
        llTag.setOrientation(LinearLayout.HORIZONTAL);
        llTag.setGravity(Gravity.CENTER_VERTICAL);
        llTag.setPadding(DensityUtil.dpToPx(getApplicationContext(), 16), 0, 0, 0);
        LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llLp.setMargins(0, marginTop, 0, 0);
        mLlTagContainer.addView(llTag, llLp);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DensityUtil.dpToPx(getApplicationContext(), 6), 0, 0, 0);
        ImageView ivTagIcon = new ImageView(this);
        ivTagIcon.setImageResource(tagType == AuntNote.TYPE_ONE ? R.drawable.ic_aunt_liuliang : tagType == AuntNote.TYPE_TWO ? R.drawable.ic_aunt_tongjing : R.drawable.ic_aunt_xuese);
        llTag.addView(ivTagIcon, new LinearLayout.LayoutParams(DensityUtil.dpToPx(getApplicationContext(), 22), DensityUtil.dpToPx(getApplicationContext(), 22)));
        TextView tvTagTitle = new TextView(this);
        tvTagTitle.setText(title);
        tvTagTitle.setTextColor(getResources().getColor(R.color.color_333333));
        llTag.addView(tvTagTitle, lp);
        for (int i = 0; i < tags.length; i++) {
            TextView tv = new TextView(this);
            tv.setText(tags[i]);
            tv.setTextColor(Color.parseColor("#888888"));
            tv.setBackgroundResource(R.drawable.selector_tag_bg);
            tv.setPadding(DensityUtil.dpToPx(getApplicationContext(), 6), DensityUtil.dpToPx(getApplicationContext(), 3), DensityUtil.dpToPx(getApplicationContext(), 6), DensityUtil.dpToPx(getApplicationContext(), 3));
            // The row's type is stored as the view tag so that tagClickListener and
            // loadNoteForDate can tell which row a tag belongs to.
            tv.setTag(tagType);
            tv.setOnClickListener(tagClickListener);
            llTag.addView(tv, lp);
            tagViews.add(tv);
        }
    }

    /**
     * Makes each row single-choice, or none. Tapping an unselected tag deselects the row's
     * previous tag and records the new one. Tapping the selected tag unselects it; the lookup then
     * finds that same view, removes it and appends nothing, so the row ends up with no choice.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            view.setSelected(!view.isSelected());
            final TextView currentTv = (TextView) view;
            currentTv.setTextColor(view.isSelected() ? Color.WHITE : Color.parseColor("#888888"));

            int type = Integer.valueOf(view.getTag().toString());
            TextView oldSelectedTagView = selectedTags.get(type);
            if (oldSelectedTagView != null) {
                selectedTags.remove(type);
                oldSelectedTagView.setSelected(false);
                oldSelectedTagView.setTextColor(Color.parseColor("#888888"));
            }
            if (view.isSelected()) {
                selectedTags.append(type, currentTv);
            }
            // Rebuilds the note's tags from selectedTags as a type-to-text map serialised with
            // GsonUtil.
            Map map = new HashMap();
            for (int i = 0; i < selectedTags.size(); i++) {
                int key = selectedTags.keyAt(i);
                TextView tv = selectedTags.get(key);
                map.put(key, tv.getText().toString());
            }
            // An empty map is stored as an empty string, which loadNoteForDate's TextUtils.isEmpty
            // check treats as no tags.
            note.setTagsJson(map.size() > 0 ? GsonUtil.toJson2(map) : "");
            saveNoteAndRefresh();
        }
    };

    /**
     * Logs the failure and shows a toast, then returns an empty Observable so the compress chain
     * completes without calling saveImage.
     */
    private static Observable<File> ignoreError(Throwable e) {
        Timber.tag("操作失败").e(e);
        ToastUtils.showShort("操作失败!");
        return Observable.empty();
    }

    /**
     * Describes the compressed file as an AuntNoteImage tied to the current note, attaches it with
     * updateImage and saves. Width and height come from the options that
     * ImageUtils.getBoundsOptions returns for the file.
     */
    private void saveImage(AlbumItem albumItem, File compressedResult) {
        BitmapFactory.Options options = ImageUtils.getBoundsOptions(compressedResult.getAbsolutePath());
        AuntNoteImage auntNoteImage = new AuntNoteImage();
        auntNoteImage.setAuntNoteId(note.getId());
        auntNoteImage.setAuntNoteServerId(note.getServerId());
        auntNoteImage.setClientFilename(compressedResult.getName());
        // The server file name is the dated images path joined with the local file name, so both
        // names share the same last part.
        auntNoteImage.setServerFilename(FileUtils.getImagesDatePath() + compressedResult.getName());
        auntNoteImage.setWidth(options.outWidth);
        auntNoteImage.setHeight(options.outHeight);
        auntNoteImage.setLength(compressedResult.length());
        auntNoteImage.setHdFlag(albumItem.isHd() ? 1 : 0);
        updateImage(auntNoteImage);
        saveNoteAndRefresh();
    }

    /**
     * Without an open cycle setting, the screen opens RestoreAuntCycleActivity and finishes, and
     * all of the wiring below is skipped. The EventBus registration happens before that check, so
     * onDestroy's unregister matches it on both paths.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_yj);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        YjAuntActivity activity = this;
        cycleSetting = AuntDao.queryOpenCycleSetting();
        if (cycleSetting != null) {
            AuntTimeSpeedAdapter auntTimeSpeedAdapter = mAuntTimeSpeedView.getAuntTimeSpeedAdapter();
            auntTimeSpeedAdapter.setOnItemClickListener((adapter, view, position) -> {
                onTimeSpeedItemClick(auntTimeSpeedAdapter, adapter, view, position);
            });

            // Saves typed text on each layout pass once the keyboard is hidden; see
            // onGlobalLayout.
            mLlRoot.getViewTreeObserver().addOnGlobalLayoutListener(() -> activity.onGlobalLayout());

            // Saves on text changes only while the keyboard is hidden, as when loadNoteForDate
            // calls setText. Text equal to the note's current content returns without saving, and
            // any exception, for example from a null note, is swallowed.
            mEtContent.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String text) {
                    try {
                        if (KeyboardUtils.isKeyboardVisible(activity)) {
                            //键盘显示时不保存
                        } else {
                            if (text.equals(note.getContent())) return;
                            note.setContent(text);
                            activity.saveNoteAndRefresh();
                        }
                    } catch (Exception ignored) {
                    }
                }
            });

            mIvAuntStatus.setOnClickListener((v) -> activity.onAuntStatusClick(v));
            mIvAuntSwitchStatus.setOnClickListener((v) -> activity.onSwitchStatusClick(v));

            // Type 1 with a processing message; onSaveError and onCycleSaveError later swap in the
            // failure text.
            tipDialog = new TipDialog(this);
            tipDialog.setType(1);
            tipDialog.setMessage("处理中...");

            // Keeps the header in step with the month the calendar is scrolled to.
            mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
                @Override
                public void onMonthChange(int year, int month) {
                    mTvMonthDay.setText(month + "月");
                    mTvYear.setText(String.valueOf(year));
                }
            });
            mCalendarView.setCalendarItemHeight(DensityUtil.dip2px(App.getInstance(), 42));
            mCalendarView.setOnCalendarInterceptListener(activity);
            mCalendarView.setOnCalendarSelectListener(activity);

            // tagViews must exist before any day is selected, because clearSelection and
            // loadNoteForDate iterate over it.
            initTagViews();
            refreshData();
        } else {
            startActivity((new Intent(this, RestoreAuntCycleActivity.class)));
            finish();
        }
    }

    /**
     * Scrolls the calendar to the tapped list item's date, splitting its timestamp with a Joda
     * DateTime in the default time zone.
     */
    private void onTimeSpeedItemClick(AuntTimeSpeedAdapter adapter, BaseQuickAdapter adapter2, View view, int position) {
        AuntTimeSpeed item = adapter.getItem(position);
        if (item != null) {
            DateTime dateFields = new DateTime(item.getTimeStamp());
            mCalendarView.scrollToCalendar(dateFields.getYear(), dateFields.getMonthOfYear(), dateFields.getDayOfMonth());
        }
    }

    /**
     * The selected state is flipped before applyStatusChange runs, so there a selected view means
     * the day is being marked and an unselected one means the mark is being undone.
     */
    private void onAuntStatusClick(View v) {
        v.setSelected(!v.isSelected());
        applyStatusChange(v);
    }

    /**
     * Only flips the label between the "came" and "left" texts. That label decides which branch
     * applyStatusChange takes on the next status tap; nothing is saved here.
     */
    private void onSwitchStatusClick(View v) {
        String mStatus = mTvAuntStatus.getText().toString();
        mTvAuntStatus.setText(mStatus.equals("大姨妈走了") ? "大姨妈来了" : "大姨妈走了");
    }

    /**
     * With a continuation, the continuation is run and is expected to close the dialog itself, as
     * refreshCalendarView does; otherwise the dialog is dismissed here.
     */
    private void onSaveFinished(Runnable r, Object o) {
        if (r != null)
            r.run();
        else
            tipDialog.dismiss();
    }

    /**
     * Leaves the failure text on screen for 300 ms before the dialog closes.
     */
    private void onSaveError(Throwable throwable) {
        Timber.tag("操作失败").e(throwable);
        tipDialog.setMessage("操作失败!");
        tipDialog.dismissDelayed(300);
    }

    public void saveNoteAndRefresh() {
        saveNoteThen(null);
    }

    /**
     * Runs saveNoteData through RxUtils.ofCallable, showing the progress dialog on subscribe and
     * handling success or error on the main thread.
     */
    public void saveNoteThen(Runnable r) {
        YjAuntActivity activity = this;
        RxUtils.ofCallable(() -> activity.saveNoteData())
                .doOnSubscribe(() -> activity.showProgressDialog())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o) -> {
                    activity.onSaveFinished(r, o);
                }, (e) -> {
                    activity.onSaveError(e);
                });
    }

    /**
     * 将 note 写入数据库、并向服务器备份
     */
    private Object saveNoteData() throws Exception {
        // The list wraps the single note because insertNotes and the add service both take lists;
        // the service gets a copy.
        List<AuntNote> list = new ArrayList<>();
        list.add(note);
        // A positive id means the note is already stored, so it is updated and the re-queried row
        // is sent to DataOperateIntentService. Before that, the cycle setting's server id is
        // filled in from the database when the in-memory value is not positive.
        if (note.getId() > 0) {
            //更新
            int cycleSettingServerId = cycleSetting.getServerId();
            if (cycleSettingServerId <= 0) {
                //没有 serverId 时按 id 查询
                cycleSettingServerId = AuntDao.queryServerIdById(cycleSetting.getId());
            }

            //note 还没有关联周期设置的 serverId 时补上
            if (note.getAuntCycleParameterSettingServerId() <= 0 && cycleSettingServerId > 0)
                note.setAuntCycleParameterSettingServerId(cycleSettingServerId);

            AuntDao.updateNote(note);
            EventBus.getDefault().post("event_refresh_home_aunt_widget");
            DataOperateIntentService.startAuntNoteListUpdate(this, AuntDao.queryNoteById(note.getId()));
        } else {
            // A new note is inserted only if it has content, so selecting a day without editing it
            // writes nothing. Both stored paths post the home-widget refresh event.
            if (!note.hasNoContent()) {
                //插入
                AuntDao.insertNotes(list);
                EventBus.getDefault().post("event_refresh_home_aunt_widget");
                DataOperateIntentService.startAuntNoteListAdd(this, new ArrayList<>(list));
            }
        }
        return null;
    }

    /**
     * Called from saveNoteThen's doOnSubscribe.
     */
    private void showProgressDialog() {
        tipDialog.show();
    }

    /**
     * 将设置写入数据库
     */
    private Object saveCycleData(int type, long minTime, long newMaxTime) throws Exception {
        //重新填充日历小红点数据
        buildSchemes(type, minTime, newMaxTime);

        // buildSchemes runs first because it extends timeSpeeds through fillTimeSpeeds; the
        // setting then stores the extended list both as a list and as JSON.
        cycleSetting.setTimeSpeedList(timeSpeeds);
        cycleSetting.setAuntTimeSpeedJson(GsonUtil.toJson2(timeSpeeds));
        AuntDao.updateCycleSetting(cycleSetting);
        return null;
    }

    /**
     * Called from applyStatusChange's doOnSubscribe; it shows the same dialog as
     * showProgressDialog.
     */
    private void showSaveProgress() {
        tipDialog.show();
    }

    /**
     * timeSpeeds 改变后更新 ui
     */
    private void refreshCalendarView() {
        // Pushes the rewritten timeSpeeds and schemes to both views, returns the calendar to the
        // selected day and closes the dialog left open by the cycle save.
        mAuntTimeSpeedView.setupData(timeSpeeds);
        mCalendarView.setSchemeDate(schemeCalendars);
        mCalendarView.scrollToCalendar(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay());
        tipDialog.dismiss();
    }

    /**
     * The note is saved after the cycle, with refreshCalendarView as the continuation, so the
     * calendar redraws only after both writes succeed.
     */
    private void onCycleSaved(Object o) {
        YjAuntActivity activity = this;
        saveNoteThen(() -> {
            activity.refreshCalendarView();
        });
    }

    /**
     * Shows the failure text for 1000 ms, longer than the 300 ms used for note save errors.
     */
    private void onCycleSaveError(Throwable throwable) {
        Timber.tag("操作失败").e(throwable);
        tipDialog.setMessage("操作失败!");
        tipDialog.dismissDelayed(1000);
    }

    /**
     * 根据日历中点击的日期显示对应的备注
     */
    private void loadNoteForDate(Calendar calendar) {
        // The day's time goes through the same LocalDate chain as in onCalendarIntercept, so the lookup
        // key matches how days are compared there.
        note = AuntDao.queryNoteByTimeAndCycleId(new LocalDate(calendar.getTimeInMillis()).toDateTime(LocalTime.MIDNIGHT).getMillis(), cycleSetting.getId());
        // Kept so that applyStatusChange and refreshCalendarView can work on this day later.
        selectedCalendar = calendar;
        // The scheme string is built in buildSchemes as
        // type&timestamp&startFlag&minTime&maxTime&newMaxTime, so these six indexes must stay in
        // step with that order.
        String[] schemes = calendar.getScheme().split("&");
        int type = Integer.valueOf(schemes[0]);

        // 生理期
        long itemTimeStamp = Long.valueOf(schemes[1]);//生理期当前的时间戳
        // Flag 1 means buildSchemes was called with item type 1.
        boolean queryStartSpeed = Integer.valueOf(schemes[2]) == 1 ? true : false;
        long minTime = Long.valueOf(schemes[3]);
        long maxTime = Long.valueOf(schemes[4]);
        long newMaxTime = Long.valueOf(schemes[5]);

        AuntCycleHelper.updateStatusMessage(queryStartSpeed, itemTimeStamp, minTime, maxTime, newMaxTime, mTvAuntStatusMessage);


        // With no stored note for the day, a new one is built from the scheme's timestamp and the
        // cycle ids. saveNoteData inserts it, rather than updating it, while its id is not
        // positive.
        if (note == null) {
            note = new AuntNote();
            note.setTimeStamp(itemTimeStamp);
            note.setCreateTime(System.currentTimeMillis());
            note.setModifyTime(System.currentTimeMillis());
            note.setAuntCycleParameterSettingId(cycleSetting.getId());
            note.setAuntCycleParameterSettingServerId(cycleSetting.getServerId());
        }
        note.setItemType(type);
        // Tags apply only to item types 1, 2 and 6; any other type hides the rows and clears the
        // note's tags, which is written on the next save.
        if (type == 1 || type == 2 || type == 6) {
            mLlTagContainer.setVisibility(View.VISIBLE);
        } else {
            mLlTagContainer.setVisibility(View.GONE);
            note.setTagsJson(null);
        }
        // The status row shows only for days at or after the scheme's maxTime.
        mLlAuntStatus.setVisibility(itemTimeStamp < maxTime ? View.GONE : View.VISIBLE);
        // On the maxTime day the label follows the flag; on later days it is the opposite. For
        // example, with flag 1 the maxTime day reads "came" and a later day reads "left".
        mTvAuntStatus.setText(itemTimeStamp == maxTime ? (queryStartSpeed ? "大姨妈来了" : "大姨妈走了") : (queryStartSpeed ? "大姨妈走了" : "大姨妈来了"));
        mIvAuntStatus.setSelected(itemTimeStamp == maxTime);
        mIvAuntStatus.setClickable(itemTimeStamp != timeSpeeds.get(0).getTimeStamp());//有且只有 first 的点击是禁用的。
        ((View) mIvAuntSwitchStatus.getParent()).setVisibility(itemTimeStamp != maxTime && queryStartSpeed ? View.VISIBLE : View.GONE);
        mNestedScrollView.setVisibility(View.VISIBLE);
        String tagsJson = note.getTagsJson();
        // Restores saved tags: for each stored type-and-text pair, the first tag view with the
        // same type and text is selected and recorded. clearSelection has already reset every
        // view, so no state carries over from the previous day.
        if (!TextUtils.isEmpty(tagsJson)) {
            Map<Integer, String> map = GsonUtil.fromJsonType(tagsJson, new TypeToken<HashMap<Integer, String>>() {
            });
            if (map != null) {
                for (Map.Entry<Integer, String> entry : map.entrySet()) {
                    for (TextView textView : tagViews) {
                        String tag = textView.getText().toString();
                        int type2 = (Integer) textView.getTag();
                        if (entry.getKey() == type2 && entry.getValue().equals(tag)) {
                            textView.setSelected(true);
                            textView.setTextColor(Color.WHITE);
                            selectedTags.append(type2, textView);
                            break;
                        }
                    }
                }
            }
        }
        // setText fires the text watcher; that watcher returns without saving when the text
        // already equals the note's content.
        mEtContent.setText(note.getContent());
        // Passing the note's own image redraws the image area and stores the same image back on
        // the note.
        updateImage(note.getAuntNoteImage());
    }

    /***
     * 清除标签的选中状态和当前备注
     */
    private void clearSelection() {
        // Runs before each day is loaded so that tag choices from the previous day are neither
        // shown nor saved into the new note.
        for (int i = 0; i < tagViews.size(); i++) {
            TextView tagView = tagViews.get(i);
            tagView.setSelected(false);
            tagView.setTextColor(Color.parseColor("#888888"));
        }
        selectedTags.clear();
        note = null;
        mNestedScrollView.setVisibility(View.GONE);
    }

    /**
     * Switches between the add-image placeholder and the loaded image with its delete and switch
     * buttons. The image is loaded by its local and server names through a YjBaseViewHolder built
     * on the root layout.
     */
    private void updateImage(AuntNoteImage auntNoteImage) {
        mIvDeleteContentPic.setVisibility(auntNoteImage == null ? View.GONE : View.VISIBLE);
        mIvSwitchImage.setVisibility(auntNoteImage == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_add_content_pic).setVisibility(auntNoteImage == null ? View.VISIBLE : View.GONE);
        if (auntNoteImage == null) {
            mIvContentPic.setImageResource(R.drawable.ic_add_image);
        } else {
            YjBaseViewHolder holder = new YjBaseViewHolder(mLlRoot);
            holder.setImageWithSize(R.id.iv_content_pic, auntNoteImage.getClientFilename(), auntNoteImage.getServerFilename(), 0, 0, true);
            holder.setGone(R.id.iv_hd_image, auntNoteImage.isHd());
        }
        // The image is always written onto note, so note must be non-null, and the caller saves
        // afterwards when the change should persist.
        note.setAuntNoteImage(auntNoteImage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call at the start of onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.iv_back, R.id.iv_setting, R.id.iv_switch_aunt_show_mode, R.id.iv_history, R.id.iv_illustration,
            R.id.iv_content_pic, R.id.iv_delete_content_pic, R.id.iv_switch_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                startActivity(new Intent(this, AuntSettingActivity.class));
                break;
            case R.id.iv_switch_aunt_show_mode:
                // Toggles between the time-speed list and the calendar; the selected state of the
                // button picks the list.
                view.setSelected(!view.isSelected());
                ((ImageView) view).setImageResource(view.isSelected() ? R.drawable.ic_aunt_calendar : R.drawable.ic_aunt_speed);
                mAuntTimeSpeedView.setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
                mCalendarView.setVisibility(view.isSelected() ? View.GONE : View.VISIBLE);
                break;
            case R.id.iv_history:
                startActivity(new Intent(this, AuntHistoryRecodeActivity.class));
                break;
            case R.id.iv_illustration:
                WebViewActivity.start(this, "大姨妈", ApiConfig.mBaseURL + "help/index/bz_7.html");
                break;
            case R.id.iv_content_pic:
                // With no image yet, opens the album picker for one item. Otherwise the existing
                // image is previewed. A picked item comes back through onAlbumMultiChooseCallBack.
                AuntNoteImage auntNoteImage = note.getAuntNoteImage();

                if (auntNoteImage == null) {
                    new AlbumMultiChooseActivity.Builder(this).setSingleChoice(false)
                            .setMaxCount(1)
                            .setShowVideos(true)
                            .setMaterialEnabled(false).launch();
                } else {
                    startActivity(PhotoPreviewActivity.buildIntent(this, 0, false, false, false, false,
                            new ArrayList<>(Collections.singleton(auntNoteImage.toResource()))));
                }

                break;
            case R.id.iv_delete_content_pic:
                // Clears the image from the views and the note, then saves the note without it.
                updateImage(null);
                saveNoteAndRefresh();
                break;
            case R.id.iv_switch_image://更换图片
                // Same picker as adding an image, but in single-choice mode; the result replaces
                // the current image through the same callback.
                new AlbumMultiChooseActivity.Builder(this).setSingleChoice(true)
                        .setMaxCount(1)
                        .setShowVideos(true)
                        .setMaterialEnabled(false).launch();
                break;
        }
    }

    /**
     * 切换“来了”和“走了”按钮
     */
    private void applyStatusChange(View v) {
        // Reads the selected day's scheme and rewrites timeSpeeds according to four cases: marking
        // or undoing, and a "came" or "left" label. It then saves the cycle with a new type and
        // timestamp for the next buildSchemes pass.
        String mStatus = mTvAuntStatus.getText().toString();
        String[] schemes = selectedCalendar.getScheme().split("&");
        int type = Integer.valueOf(schemes[0]);

        long itemTimeStamp = Long.valueOf(schemes[1]);//点击生理期的时间戳
        boolean queryStartSpeed = Integer.valueOf(schemes[2]) == 1 ? true : false;
        long minTime = Long.valueOf(schemes[3]);
        long maxTime = Long.valueOf(schemes[4]);
        long newMaxTime = Long.valueOf(schemes[5]);
        // Marking with "came" and flag 1: the days strictly between maxTime and the tapped day are
        // reset to item type 0, and a fresh cycle from the tapped day is appended with its head
        // marked "came".
        if (v.isSelected()) {
            if ("大姨妈来了".equals(mStatus)) {
                if (queryStartSpeed) {
                    for (AuntTimeSpeed ats : timeSpeeds) {
                        long ts = ats.getTimeStamp();
                        if (ts < itemTimeStamp && ts > maxTime)
                            ats.setItemType(0);
                    }
                    AuntCycleHelper.removeAfter(timeSpeeds, itemTimeStamp);
                    List<AuntTimeSpeed> tmp = AuntCycleHelper.buildSpeedsFrom(itemTimeStamp, cycleSetting);
                    tmp.get(0).setRecentIsEdited(1);
                    tmp.get(0).setMsg("来了");

                    timeSpeeds.addAll(tmp);
                } else {
                    AuntTimeSpeed lastAts = AuntCycleHelper.findLastItem(timeSpeeds);
                    AuntTimeSpeed lastEdittedAts = AuntCycleHelper.findLastEdited(timeSpeeds);
                    if (lastAts == null || lastEdittedAts == null || lastAts.getTimeStamp() == lastEdittedAts.getTimeStamp()) {
                        ToastUtils.showShort("错误数据");
                        return;
                    }
                    long oldsts = lastEdittedAts.getTimeStamp();
                    long oldeid = lastAts.getTimeStamp();
                    AuntCycleHelper.removeAfter(timeSpeeds, oldsts);
                    // Day counts are inclusive. Two timestamps exactly 4 days apart give
                    // 4*86400000/86400000 = 4, plus 1 = 5 days. Rounding keeps a day that a
                    // daylight-saving change made an hour short.
                    List<AuntTimeSpeed> fixSpeeds = AuntCycleHelper.buildSpeedRange(DateUtils3.formatIsoDate(oldsts), (int) (Math.round((oldeid - oldsts) / 86400000d) + 1), (int) (Math.round((itemTimeStamp - oldsts) / 86400000d) + 1));
                    fixSpeeds.get(0).setRecentIsEdited(1);
                    fixSpeeds.get(0).setMsg("来了");

                    AuntTimeSpeed endts = AuntCycleHelper.findTail(fixSpeeds);
                    endts.setRecentIsEdited(1);
                    endts.setMsg("走了");

                    timeSpeeds.addAll(fixSpeeds);

                    // 第二段，新数据

                    List<AuntTimeSpeed> secondSpeeds = AuntCycleHelper.buildSpeedsFrom(itemTimeStamp, cycleSetting);
                    secondSpeeds.get(0).setRecentIsEdited(1);
                    secondSpeeds.get(0).setMsg("来了");
                    timeSpeeds.addAll(secondSpeeds);
                }
                type = 1;
            } else {
                // Marking with "left" and flag 1: the period runs from the last edited start to
                // the tapped day inclusive, truncated to whole days. Its cycle length is
                // periodCycle, or periodCycle + length - periodLength when length exceeds
                // periodCycle; with cycle 28 and period 5, a length of 30 gives 53, while a length
                // of 6 gives 28.
                if (queryStartSpeed) {
                    AuntTimeSpeed lastEdittedAts = AuntCycleHelper.findLastEdited(timeSpeeds);
                    long lastEidTimeStamp = lastEdittedAts.getTimeStamp();
                    int periodCycle = cycleSetting.getPeriodCycle();
                    int oldSpeedLength = (int) ((itemTimeStamp - lastEidTimeStamp) / 24 / 3600 / 1000 + 1);

                    AuntCycleHelper.removeAfter(timeSpeeds, lastEidTimeStamp);
                    List<AuntTimeSpeed> fixSpeeds = AuntCycleHelper.buildSpeedRange(DateUtils3.formatIsoDate(lastEidTimeStamp), oldSpeedLength, oldSpeedLength > periodCycle ? periodCycle + oldSpeedLength - cycleSetting.getPeriodLength() : periodCycle);

                    fixSpeeds.get(0).setRecentIsEdited(1);
                    fixSpeeds.get(0).setMsg("来了");
                    AuntTimeSpeed endts = AuntCycleHelper.findTail(fixSpeeds);
                    endts.setRecentIsEdited(1);
                    endts.setMsg("走了");
                    timeSpeeds.addAll(fixSpeeds);
                    type = 2;
                } else {
                    itemTimeStamp = maxTime;
                }

            }
        } else {
            // Undoing "came": every entry after the tapped day is dropped. If the last item and
            // the last edited item are then the same object, a new cycle is rebuilt from the last
            // item. Otherwise the period from the last edited start to the last item is rebuilt
            // with the same cycle-length rule as above.
            if ("大姨妈来了".equals(mStatus)) {
                AuntCycleHelper.removeAfter(timeSpeeds, itemTimeStamp);
                AuntTimeSpeed lastEdittedAts = AuntCycleHelper.findLastEdited(timeSpeeds);
                AuntTimeSpeed lastAts = AuntCycleHelper.findLastItem(timeSpeeds);

                if (lastAts != null && lastEdittedAts != null) {
                    maxTime = lastAts.getTimeStamp();
                    if (lastEdittedAts == lastAts) {
                        //之前数据是连续的
                        AuntCycleHelper.removeAfter(timeSpeeds, maxTime);
                        List<AuntTimeSpeed> secondSpeeds = AuntCycleHelper.buildSpeedsFrom(maxTime, cycleSetting);

                        secondSpeeds.get(0).setRecentIsEdited(1);
                        secondSpeeds.get(0).setMsg("来了");
                        timeSpeeds.addAll(secondSpeeds);
                        type = 1;
                    } else {
                        long oldsts = lastEdittedAts.getTimeStamp();
                        int periodCycle = cycleSetting.getPeriodCycle();

                        int oldSpeedLength = (int) ((maxTime - oldsts) / 24 / 3600 / 1000 + 1);
                        AuntCycleHelper.removeAfter(timeSpeeds, oldsts);
                        List<AuntTimeSpeed> fixSpeeds = AuntCycleHelper.buildSpeedRange(DateUtils3.formatIsoDate(oldsts), oldSpeedLength, oldSpeedLength > periodCycle ? periodCycle + oldSpeedLength - cycleSetting.getPeriodLength() : periodCycle);
                        fixSpeeds.get(0).setRecentIsEdited(1);
                        fixSpeeds.get(0).setMsg("来了");

                        AuntTimeSpeed endts = AuntCycleHelper.findTail(fixSpeeds);
                        endts.setRecentIsEdited(1);
                        endts.setMsg("走了");

                        timeSpeeds.addAll(fixSpeeds);
                        type = 2;
                    }
                }
                // This runs even when no items were found, in which case the scheme's maxTime is
                // kept.
                itemTimeStamp = maxTime;

            } else {
                // Undoing "left": the last edited start is rebuilt. When the scheme's minTime is
                // after the tapped day, the length runs to minTime inclusive, and the longer cycle
                // formula applies once periodCycle is at or below that length. Otherwise the
                // setting's default period and cycle lengths are used.
                long lastEditedTimeStamp = AuntCycleHelper.findLastEdited(timeSpeeds).getTimeStamp();

                if (minTime > itemTimeStamp) {
                    AuntCycleHelper.removeAfter(timeSpeeds, lastEditedTimeStamp);
                    int oldSpeedLength = (int) ((minTime - lastEditedTimeStamp) / 24 / 3600 / 1000 + 1);
                    int periodCycle = cycleSetting.getPeriodCycle();
                    List<AuntTimeSpeed> fixSpeeds = AuntCycleHelper.buildSpeedRange(DateUtils3.formatIsoDate(lastEditedTimeStamp), oldSpeedLength, periodCycle <= oldSpeedLength ? periodCycle + oldSpeedLength - cycleSetting.getPeriodLength() : periodCycle);

                    fixSpeeds.get(0).setRecentIsEdited(1);
                    fixSpeeds.get(0).setMsg("来了");
                    timeSpeeds.addAll(fixSpeeds);
                } else {
                    AuntCycleHelper.removeAfter(timeSpeeds, lastEditedTimeStamp);
                    int periodLength = cycleSetting.getPeriodLength();
                    int periodCycle = cycleSetting.getPeriodCycle();

                    List<AuntTimeSpeed> fixSpeeds = AuntCycleHelper.buildSpeedRange(DateUtils3.formatIsoDate(lastEditedTimeStamp), periodLength, periodCycle);
                    fixSpeeds.get(0).setRecentIsEdited(1);
                    fixSpeeds.get(0).setMsg("来了");
                    timeSpeeds.addAll(fixSpeeds);
                }
                itemTimeStamp = lastEditedTimeStamp;
                type = 1;

            }
        }
        // Copies into effectively final locals because type and itemTimeStamp are reassigned above
        // and the lambda can capture only unchanging values; minTime is never reassigned, so it is
        // captured directly.
        int finalType = type;
        long finalItemTimeStamp = itemTimeStamp;
        YjAuntActivity activity = this;
        RxUtils.ofCallable(() -> activity.saveCycleData(finalType, minTime, finalItemTimeStamp)).doOnSubscribe(() -> activity.showSaveProgress())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o) -> {
                    activity.onCycleSaved(o);
                }, (e) -> {
                    activity.onCycleSaveError(e);
                });
    }

    /**
     * 生成日历标记，scheme 为 类型&时间戳&是否开始&minTime&maxTime&newMaxTime
     *
     * @param itemType 为 1 时标记为开始
     * @param minTime  填充 timeSpeeds 到这个时间
     * @param maxTime  写入 scheme 的时间
     */
    private void buildSchemes(int itemType, long minTime, long maxTime) {
        // Extends timeSpeeds up to minTime first; newMaxTime is then the tail timestamp of the
        // extended list.
        AuntCycleHelper.fillTimeSpeeds(timeSpeeds, cycleSetting, minTime);
        long newMaxTime = AuntCycleHelper.findTail(timeSpeeds).getTimeStamp();

        Calendar calendar;
        java.util.Calendar date = java.util.Calendar.getInstance();
        schemeCalendars.clear();
        // Every day gets the same trailing three fields, so any scheme can rebuild the whole cycle
        // context.
        for (AuntTimeSpeed ai : timeSpeeds) {
            date.setTimeInMillis(ai.getTimeStamp());
            int year = date.get(java.util.Calendar.YEAR);
            // java.util.Calendar months start at 0 while the calendar library's months start at 1,
            // hence the +1; the date is split in the default time zone.
            int month = date.get(java.util.Calendar.MONTH) + 1;
            int day = date.get(java.util.Calendar.DAY_OF_MONTH);
            // 该 item 的日历小红点
            calendar = newCalendar(year, month, day, ai.getItemType() + "&" +//点击生理期的类型
                    ai.getTimeStamp() + "&" + //当前的时间戳
                    (itemType == 1 ? 1 : 0) + "&" + //判断点击 "来了" 还是 "走了"
                    minTime + "&" +
                    maxTime + "&" +
                    newMaxTime
            );
            // Entries whose calendars give the same toString() key replace earlier ones.
            schemeCalendars.put(calendar.toString(), calendar);
        }
    }


    /**
     * 新建一个 Calendar 对象
     */
    private Calendar newCalendar(int year, int month, int day, String scheme) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(scheme);
        return calendar;
    }

    private void refreshData() {
        // Rebuilds the calendar from the stored list. Entries after the first item are dropped,
        // the list is refilled up to today's start, and the last item becomes maxTime while
        // today's start becomes minTime.
        timeSpeeds = cycleSetting.getTimeSpeedList();
        AuntTimeSpeed first = AuntCycleHelper.findFirstItem(timeSpeeds);
        if (first != null)
            AuntCycleHelper.removeAfter(timeSpeeds, first.getTimeStamp());

        AuntCycleHelper.fillUntil(timeSpeeds, cycleSetting, DateUtils3.getTodayStartMillis());
        AuntTimeSpeed newLastAts = AuntCycleHelper.findLastItem(timeSpeeds);

        long minTime = DateUtils3.getTodayStartMillis();
        long maxTime = newLastAts.getTimeStamp();

        // The last item's type decides the start flag written into every scheme.
        buildSchemes(newLastAts.getItemType(), minTime, maxTime);
        mAuntTimeSpeedView.setupData(timeSpeeds);
        mCalendarView.setSchemeDate(schemeCalendars);
        mCalendarView.scrollToCurrent();
    }

    //键盘没有显示时保存输入的内容
    private void onGlobalLayout() {
        // Runs on every layout pass; it saves only when the keyboard is hidden, a note exists and
        // the field differs from the note. This covers text typed while the text watcher was
        // skipping saves.
        if (KeyboardUtils.isKeyboardVisible(this)) {
            //键盘显示时不保存
        } else {
            if (note == null || mEtContent.getText().toString().equals(note.getContent())) return;
            note.setContent(mEtContent.getText().toString());
            saveNoteAndRefresh();
        }
    }


    /***
     * 选择照片回来了
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList event) {
        // Other PagedList events on the bus are ignored here. Only the first picked item is used,
        // and its output name keeps the source file's extension.
        if (event.getPage() == 1850 && CollectionUtils.isNotEmpty(event.getItems())) {
            AlbumItem albumItem = (AlbumItem) event.getItems().get(0);
            String name = FileUtils.generateFileName(albumItem.getFile().getAbsolutePath().substring(albumItem.getFile().getAbsolutePath().lastIndexOf(".")));

            YjAuntActivity activity = this;
            // Compresses on the io scheduler and keeps the picked item's HD choice. On error,
            // ignoreError shows a toast and completes empty, so saveImage runs only with a file.
            ImageCompressor2.with(App.getInstance()).load(albumItem.getFile())
                    .setOutput(new File(FileUtils.getResourceDir(), name))
                    .setQuality(3)
                    .setHd(albumItem.isHd())
                    .compress()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext((e) -> ignoreError(e))
                    .subscribe((compressedResult) -> {
                        activity.saveImage(albumItem, compressedResult);
                    });
        }
    }

    /**
     * Opens this screen with an action extra of 0.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, YjAuntActivity.class);
        intent.putExtra("action", 0);
        context.startActivity(intent);
    }

    /**
     * @param calendar 每一项日期选项
     * @return 今天以后或没有标记的日期返回 true，不能选择
     */
    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // A day is selectable only when its midnight is not after today's start and it has an
        // entry in schemeCalendars; any other day returns true and is blocked. For example,
        // tomorrow is blocked even if it has a scheme. An exception leaves notAllow false, so that
        // day is treated as selectable.
        boolean notAllow = false;
        try {
            long minTime = DateUtils3.getTodayStartMillis();
            long calendarTime = new LocalDate(calendar.getTimeInMillis()).toDateTime(LocalTime.MIDNIGHT).getMillis();
            if (calendarTime <= minTime && schemeCalendars != null && schemeCalendars.get(calendar.toString()) != null)
                return notAllow;
            notAllow = true;
        } catch (Exception ignored) {
        }
        return notAllow;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
        // A blocked day that has a scheme can only be in the future, so it gets the "before today"
        // message; any other blocked day gets the "coloured days only" message.
        Calendar localCalendar = schemeCalendars.get(calendar.toString());
        String message = "只能选择彩色日历内的日期";
        if (localCalendar != null && !TextUtils.isEmpty(localCalendar.getScheme())) {
            message = "只能选择今天以前的日期";
        }
        ToastUtils.showShort(message);
    }

    /**
     * 点击日历查看备注
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Clears the previous day's tags and note before the header is updated and the new day is
        // loaded.
        clearSelection();
        mTvMonthDay.setText(calendar.getMonth() + "月");
        mTvYear.setText(String.valueOf(calendar.getYear()));
        mTvLunar.setText(calendar.getLunar());
        loadNoteForDate(calendar);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * 生理期状态改变：2 刷新数据，3 关闭界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMensesStatusEvent(ValueHolder holder) {
        switch (holder.value) {
            case 2://刷新数据
                // The setting is re-read because refreshData takes timeSpeeds from cycleSetting.
                cycleSetting = AuntDao.queryOpenCycleSetting();
                refreshData();
                break;
            case 3://返回
                finish();
                break;

        }
    }


}
