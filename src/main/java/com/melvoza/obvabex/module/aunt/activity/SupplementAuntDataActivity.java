/*
 * Lets the user fill in missed period start and end records one entry at a time until today is
 * reached, then saves them. The time-speed list comes from a sticky EventBus event posted by
 * start(), which reaches the activity after it registers in onResume. That handler wires up the
 * adapter and calls refreshView, which points the form at the first entry not yet edited. Each
 * submit turns the form into an AuntNote via buildNote, then either moves to the next missed entry
 * or saves everything through submitData. The date picker rewrites the adapter's entries from a
 * chosen date, and the tag rows and photo picker supply tags and an image for the next note.
 */
package com.melvoza.obvabex.module.aunt.activity;

import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.GsonUtil;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.paging.PagedList;
import app.aunt.holder.AuntTimeSpeedListHolder;
import app.aunt.holder.ValueHolder;
import app.database.dao.AuntDao;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.aunt.adapter.AuntTimeSpeedAdapter;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntNoteImage;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;
import com.melvoza.obvabex.module.aunt.view.CustomAuntTimeSpeedView;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import com.baidu.mobstat.StatService;

import cycle.AuntCycleHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.AlbumItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import imaging.ImageOptions;

import reactive.RxUtils;

import compress.ImageCompressor2;

public class SupplementAuntDataActivity extends AppCompatActivity {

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
    @BindView(R.id.tv_menses_status)
    TextView mTvMensesStatus;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;

    @BindView(R.id.card_view)
    CardView mCardView;
    @BindView(R.id.rv_aunt_time_speed)
    CustomAuntTimeSpeedView mRecyclerView;
    @BindView(R.id.iv_camera)
    ImageView mIvCamera;

    /**
     * Read from the database in onCreate. It is used when regenerating entries, building notes and
     * saving, so it must be set before the sticky list handler runs.
     */
    public AuntCycleParameterSetting cycleSetting;

    /**
     * The entry the form is editing, reset by refreshView to the adapter's first not-edited entry.
     * Its item type (1 or anything else) picks which date-picker branch runs.
     */
    private AuntTimeSpeed currentSpeed;
    /**
     * Taken from the recycler view only when the sticky list event is handled, so every method
     * that touches it relies on that event having arrived.
     */
    private AuntTimeSpeedAdapter timeSpeedAdapter;
    private TipDialog tipDialog;

    /**
     * Recomputes the adapter's entries for a date chosen in the picker. Dates are built at local
     * midnight, and day counts divide by 86400000 ms and round, so a 23- or 25-hour day across a
     * clock change still counts as one day.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = (DatePicker view1, int year, int month, int dayOfMonth) -> {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        long selectedDateMillis = calendar.getTimeInMillis();
        try {
            AuntTimeSpeed latestTimeSpeed = timeSpeedAdapter.findLastEdited();
            long originLastEditedMillis = latestTimeSpeed.getTimeStamp();
            // Type 1 records an arrival: the chosen date must fall after the last edited entry and
            // no later than the start of today.
            if (currentSpeed.getItemType() == 1) {
                if (selectedDateMillis <= originLastEditedMillis) {
                    showMessageDialog("只能选择未编辑过的日期");
                    return;
                } else if (selectedDateMillis > DateUtils3.getTodayStartMillis()) {
                    showMessageDialog("只能选择今天之前的日期");
                    return;
                }
                // Unmarking the last edited entry makes the next findLastEdited call return the
                // entry before it, which becomes the anchor for regenerating the list.
                latestTimeSpeed.setRecentIsEdited(0);
                long periodStart = timeSpeedAdapter.findLastEdited().getTimeStamp();
                timeSpeedAdapter.removeAfter(periodStart);
                // Example: anchor Mar 1, old last edit Mar 5, chosen Mar 30 gives offsetOfEnd 4+1
                // = 5 and offsetOfSelect 29, both passed to generateTimeSpeeds from the anchor
                // date.
                long offsetOfEnd = Math.round((originLastEditedMillis - periodStart) / 86400000d) + 1L;
                long offsetOfSelect = Math.round((selectedDateMillis - periodStart) / 86400000d);
                List<AuntTimeSpeed> back = AuntCycleHelper.generateTimeSpeeds(DateUtils3.formatIsoDate(periodStart), (int) offsetOfEnd, (int) offsetOfSelect);

                // Each entry found is marked edited and labelled before the next lookup, so the
                // order of these two lookups decides which entry carries which label.
                AuntTimeSpeed endSpeed = AuntCycleHelper.findUnmarkedSpeed(back);
                endSpeed.setRecentIsEdited(1);
                endSpeed.setMsg("上次\n开始");

                AuntTimeSpeed startSpeed = AuntCycleHelper.findUnmarkedSpeed(back);
                startSpeed.setRecentIsEdited(1);
                startSpeed.setMsg("上次\n结束");

                // A fresh cycle starting at the chosen date is appended after the rebuilt span;
                // the view then extends its data and redraws.
                List<AuntTimeSpeed> next = AuntCycleHelper.generateTimeSpeeds(DateUtils3.formatIsoDate(selectedDateMillis), cycleSetting.getPeriodLength(), cycleSetting.getPeriodCycle());
                back.addAll(next);
                timeSpeedAdapter.addData(back);
                mRecyclerView.extendData();
                timeSpeedAdapter.notifyDataSetChanged();
                mTvTime.setText(DateUtils3.formatIsoDate(selectedDateMillis));
            } else {
                // Any other type records a departure, which must fall after the last edited start.
                if (selectedDateMillis <= originLastEditedMillis) {
                    showMessageDialog("只能选择 " + DateUtils3.formatIsoDate(originLastEditedMillis) + " 之后的日期");
                    return;
                }
                // A period of more than 20 days is treated as a mistake
                long selectedTimeSpeedDay = Math.round((selectedDateMillis - originLastEditedMillis) / 86400000d) + 1;
                // Example: start Mar 1, chosen Mar 20 gives 19+1 = 20 days and is accepted; chosen
                // Mar 21 gives 21 days and is rejected.
                if (selectedTimeSpeedDay > 20) {
                    showMessageDialog("经期长度这么长是不是记错了?建议根据实际情况修改您的月经时间和周期哦");
                    return;
                }
                // The same count as above, used as the period length when regenerating from the
                // last edited start. Entries after that start are dropped first so the generated
                // ones take their place.
                long days = Math.round((selectedDateMillis - originLastEditedMillis) / 86400000d) + 1;
                timeSpeedAdapter.removeAfter(originLastEditedMillis);
                List<AuntTimeSpeed> genRet = AuntCycleHelper.generateTimeSpeeds(DateUtils3.formatIsoDate(originLastEditedMillis), (int) days, cycleSetting.getPeriodCycle());
                // The first generated entry falls on the old start date, so it is marked edited
                // again and given its label.
                genRet.get(0).setRecentIsEdited(1);
                genRet.get(0).setMsg("上次\n开始");
                timeSpeedAdapter.addData(genRet);
                mRecyclerView.extendData();
                timeSpeedAdapter.notifyDataSetChanged();

                mTvTime.setText(DateUtils3.formatIsoDate(selectedDateMillis));
            }
        } catch (Exception e) {
            // Any failure, such as a missing edited entry, is only logged; steps already done
            // before it are not rolled back.
            Timber.d(e, "补充姨妈记录--->对选中的时间处理失败");
        }
    };

    /**
     * Turns the form into an AuntNote for the first not-edited entry and marks that entry and the
     * last edited one as edited, each with a label. onViewClicked relies on this marking when it
     * asks for the first not-edited entry again.
     */
    private void buildNote() {
        AuntTimeSpeed currentSpeed = timeSpeedAdapter.findFirstNotEdited();
        AuntTimeSpeed latestTimeSpeed = timeSpeedAdapter.findLastEdited();
        latestTimeSpeed.setMsg(latestTimeSpeed.getItemType() == 1 ? "上次\n开始" : "上次\n结束");
        latestTimeSpeed.setRecentIsEdited(1);
        currentSpeed.setMsg(currentSpeed.getItemType() == 1 ? "来了" : "上次\n结束");
        currentSpeed.setRecentIsEdited(1);
        // Tags are keyed by group number, which the click listener keeps unique among selected
        // tags. With no tags the map stays null, and that null is what gets serialized.
        HashMap<Integer, String> tagMap = null;
        if (selectedTags != null && selectedTags.size() > 0) {
            tagMap = new HashMap<>();
            for (int i = 0; i < selectedTags.size(); i++) {
                TextView v = selectedTags.get(i);
                tagMap.put((Integer) v.getTag(), v.getText().toString());
            }
        }
        AuntNote data = new AuntNote(currentSpeed.getItemType(), mEtContent.getText().toString(), currentSpeed.getTimeStamp(), GsonUtil.toJson2(tagMap), noteImage, (byte) 1, cycleSetting.getId(), cycleSetting.getServerId());
        // The newest note goes to the front. All notes collected across submits are inserted
        // together in saveAuntData.
        notes.add(0, data);
    }

    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentSpeed.getTimeStamp());
        new DatePickerDialog(this, dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Points the form at the adapter's first not-edited entry. It clears the tags, image and text
     * for that entry, sets its time, and scrolls the list to it.
     */
    private void refreshView() {
        currentSpeed = timeSpeedAdapter.findFirstNotEdited();
        for (int i = 0; i < selectedTags.size(); i++) {
            TextView tv = selectedTags.get(i);
            tv.setSelected(false);
            tv.setTextColor(Color.parseColor("#888888"));
        }
        selectedTags.clear();
        mEtContent.setText(currentSpeed.getItemType() == 1 ? "大姨妈来了!" : "大姨妈走了!");
        mTvMensesStatus.setText(currentSpeed.getItemType() == 1 ? "来了" : "走了");
        mTvTime.setText(DateUtils3.formatMillis("yyyy.MM.dd", currentSpeed.getTimeStamp()));
        mTvType.setText(String.format("(%s)", getResources().getString(R.string.menses_ing)));
        noteImage = null;
        mIvCamera.setImageResource(R.drawable.ic_camera);
        mRecyclerView.scrollToPosition(timeSpeedAdapter.findFirstNotEditedIndex());
    }

    private void showErrorToast(Throwable e) {
        final String errorMessage = e.getMessage();
        Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Turns a compression error into an empty stream, so the image subscriber receives no item;
     * doOnError has already shown the toast.
     */
    private static Observable<File> emptyOnError(Throwable throwable) {
        return Observable.empty();
    }

    private AuntNoteImage noteImage;

    /**
     * Only an existing file is used. Its pixel size is read from the bounds without a full decode
     * and stored, with the byte length and a dated server path, on the note image that buildNote
     * attaches.
     */
    private void loadSelectedImage(File file) {
        if (file.exists()) {
            final BitmapFactory.Options options = ImageUtils.decodeBounds(file.getAbsolutePath());
            noteImage = new AuntNoteImage();
            noteImage.setClientFilename(file.getName());
            noteImage.setServerFilename(FileUtils.getImagesDatePath() + file.getName());
            noteImage.setWidth(options.outWidth);
            noteImage.setHeight(options.outHeight);
            noteImage.setLength(file.length());
            GlideKt.withContext(App.getInstance()).asBitmap().load(file).apply(ImageOptions.DEFAULT).into(mIvCamera);
        }
    }

    /**
     * Writes every collected note, then stores the adapter's whole entry list as JSON on the cycle
     * setting. The null return only satisfies the callable.
     */
    private Object saveAuntData() throws Exception {
        AuntDao.insertNotes(notes);
        cycleSetting.setAuntTimeSpeedJson(GsonUtil.toJson2(timeSpeedAdapter.getData()));
        AuntDao.updateCycleSetting(cycleSetting);
        return null;
    }

    private void showLoading() {
        tipDialog.show();
    }

    /**
     * Posts ValueHolder(2) for other subscribers before closing this screen.
     */
    private void onSaveSuccess(Object o) {
        tipDialog.dismiss();
        EventBus.getDefault().post(new ValueHolder(2));
        finish();
    }

    private void onSaveError(Throwable e) {
        tipDialog.showMessageFor(e.getMessage(), 3, 4000L);
    }

    /**
     * The dialog type is set before the save starts. The loading dialog shows on subscribe, and
     * success or error is delivered on the main thread.
     */
    private void submitData() {
        tipDialog.setType(1);
        RxUtils.fromCallable(this::saveAuntData)
                .doOnSubscribe(this::showLoading)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaveSuccess, this::onSaveError);
    }

    /**
     * The list travels through EventBus rather than the Intent, so the Intent carries no extras.
     * The post must come before startActivity so the event is already waiting.
     */
    public static void start(Context context, List<AuntTimeSpeed> list) {
        Intent starter = new Intent(context, SupplementAuntDataActivity.class);
        // The list is handed over as a sticky event picked up once the activity registers
        EventBus.getDefault().postSticky(new AuntTimeSpeedListHolder(list));
        context.startActivity(starter);
    }

    public void showMessageDialog(CharSequence message) {
        new AlertDialog.Builder(this).setTitle("提示").setPositiveButton("确定", null).setMessage(message).create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseEvent(PagedList event) {
        // Acts only when total is 1851, page is 1850 and items exist. Only the first item is used:
        // it is compressed to a new .jpg at size level 3 on the io scheduler, then loaded on the
        // main thread.
        if (1851 == event.getTotal() && 1850 == event.getPage() && CollectionUtils.isNotEmpty(event.getItems())) {
            AlbumItem ret = CollectionUtils.getFirstOrNull(event.getItems());
            String filename = FileUtils.createResourcePath(".jpg");
            File input = ret.getFile();
            ImageCompressor2.with(this)
                    .load(input)
                    .saveTo(new File(filename))
                    .sizeLevel(3)
                    .compressOption(ret.getCompressOption())
                    .compress()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(this::showErrorToast)
                    .onErrorResumeNext(SupplementAuntDataActivity::emptyOnError)
                    .subscribe(this::loadSelectedImage, Timber::e);
        }
    }

    /**
     * Runs after onResume registers, so cycleSetting from onCreate is already set. Removing the
     * sticky event at once makes it deliver only once, so a later registration never reloads the
     * list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAuntNoteSupplementDataPostStickyEvent(AuntTimeSpeedListHolder holder) {
        EventBus.getDefault().removeStickyEvent(holder);
        mRecyclerView.loadCycleData(cycleSetting, holder.getTimeSpeeds());
        timeSpeedAdapter = mRecyclerView.getAuntTimeSpeedAdapter();
        mTvMensesStatus.setClickable(false);
        mTvMensesStatus.setSelected(true);
        refreshView();
    }

    private List<TextView> selectedTags = new ArrayList<>();
    /**
     * Example: selecting tag B of a group while tag A of the same group is selected deselects A,
     * greys it and removes it from selectedTags before B is added. Clicking B again only removes
     * B.
     */
    View.OnClickListener tagClickListener = v -> {
        v.setSelected(!v.isSelected());
        TextView clickedTag = (TextView) v;
        clickedTag.setTextColor(v.isSelected() ? Color.WHITE : Color.parseColor("#888888"));
        if (v.isSelected()) {
            // Only one tag per group may stay selected
            Integer layerNum = (Integer) v.getTag();
            // Removing through the iterator avoids a ConcurrentModificationException while looping
            // over the list.
            for (Iterator<TextView> iterator = selectedTags.iterator(); iterator.hasNext(); ) {
                TextView exist = iterator.next();
                if (((Integer) exist.getTag()).intValue() == layerNum.intValue()) {
                    exist.setSelected(false);
                    exist.setTextColor(Color.parseColor("#888888"));
                    iterator.remove();
                }
            }
            selectedTags.add(clickedTag);
        } else {
            selectedTags.remove(v);
        }
    };

    /**
     * Adds one horizontal row to the tag container: a title, then one clickable tag per string.
     * Each tag carries layerNum as its view tag, which is how the listener and buildNote tell
     * groups apart.
     */
    private void addTagGroup(String[] data, String name, int topMargin, Integer layerNum) {
        LinearLayout tagRoot = new LinearLayout(this);
        tagRoot.setOrientation(LinearLayout.HORIZONTAL);
        tagRoot.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams tagRootLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagRootLp.setMargins(0, topMargin, 0, 0);
        mLlTagContainer.addView(tagRoot, tagRootLp);

        TextView tvTitle = new TextView(this);
        tvTitle.setText(name);
        tvTitle.setTextColor(Color.BLACK);
        tagRoot.addView(tvTitle);
        for (int i = 0; i < data.length; i++) {
            TextView tag = new TextView(this);
            tag.setText(data[i]);
            tag.setTextColor(Color.parseColor("#888888"));
            tag.setBackgroundResource(R.drawable.selector_tag_bg);
            tag.setPadding(DensityUtil.dip2px(getApplicationContext(), 6), DensityUtil.dip2px(getApplicationContext(), 3), DensityUtil.dip2px(getApplicationContext(), 6), DensityUtil.dip2px(getApplicationContext(), 3));
            tag.setTag(layerNum);
            tag.setOnClickListener(tagClickListener);
            // tagLp is shared by every tag in the row, and the same left margin is set on each
            // pass.
            tagLp.setMargins(DensityUtil.dip2px(getApplicationContext(), 16), 0, 0, 0);
            tagRoot.addView(tag, tagLp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplement_menses_data);
        ButterKnife.bind(this);
        tipDialog = new TipDialog(this);
        cycleSetting = AuntDao.queryOpenCycleSetting();
        addTagGroup(getResources().getStringArray(R.array.menses_flow), "流量", DensityUtil.dip2px(getApplicationContext(), 15), AuntNote.TYPE_ONE);
        addTagGroup(getResources().getStringArray(R.array.menses_dysmenorrhea), "痛经", DensityUtil.dip2px(getApplicationContext(), 24), AuntNote.TYPE_TWO);
        addTagGroup(getResources().getStringArray(R.array.menses_color), "血色", DensityUtil.dip2px(getApplicationContext(), 24), AuntNote.TYPE_THREE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume. The activity stays registered while paused, so
        // album events can still arrive.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "补充大姨妈页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "补充大姨妈页面");
        // onResume runs again after every pause, and EventBus throws if the same subscriber
        // registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private List<AuntNote> notes = new ArrayList<>();

    /**
     * Submit records the current entry. If the next not-edited entry is still before today, the
     * form moves to it; otherwise everything is saved. Example: with Mar 3 and Mar 8 unedited and
     * today Mar 20, the first submit moves to Mar 8.
     */
    @OnClick({R.id.tv_submit, R.id.tv_cancel, R.id.iv_camera, R.id.tv_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                buildNote();
                // Looked up after buildNote, so it is the entry following the one just recorded.
                AuntTimeSpeed currentSpeed = timeSpeedAdapter.findFirstNotEdited();
                if (currentSpeed.getTimeStamp() < DateUtils3.getTodayStartMillis()) {
                    refreshView();
                    timeSpeedAdapter.notifyDataSetChanged();
                } else {
                    submitData();
                }
                break;
            case R.id.tv_cancel:
                // Cancel also saves the notes and list collected so far.
                submitData();
                break;
            case R.id.tv_time:
                showDatePicker();
                break;
            case R.id.iv_camera:
                AlbumMultiChooseActivity.startAlbumChoose(this, 1, false, false);
                break;
            default:
                break;
        }
    }
}
