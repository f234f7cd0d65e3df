/*
 * Lets the user edit one saved note, loaded by id: its date, text, one tag per tag group, an
 * attached image and, in some modes, the day list (speeds) kept in the open cycle setting.
 * onCreate loads the setting and note and prepares speeds. initSpeedState then picks the editing
 * mode before fillData and loadTags fill the views. A picked date goes to changeDate or
 * applySelectedDate depending on isEditingPeriod; both update selectedTime and stage a status
 * label or a new day list. Submitting runs saveRecord through RxUtils.runAsync, which applies the
 * staged cycle change, writes the note and, when needed, the serialized speeds, then posts a
 * ValueHolder event and finishes.
 */
package com.melvoza.obvabex.module.aunt.activity;

import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.GsonUtil;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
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
import com.google.gson.reflect.TypeToken;

import app.aunt.holder.ValueHolder;

import reactive.RxUtils;

import cycle.AuntCycleHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.database.dao.AuntDao;

import model.AlbumItem;

import app.paging.PagedList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import imaging.ImageOptions;

import compress.ImageCompressor2;

/**
 * 编辑经期记录的界面
 */
public class EditAuntRecordActivity extends AppCompatActivity {
  
  /**
   * The views below are injected by ButterKnife.bind in onCreate, so they are null until that call
   * has run.
   */
  @BindView(R.id.ll_tag_root)
  LinearLayout mLlTagRoot;
  @BindView(R.id.tv_type)
  TextView mTvType;
  @BindView(R.id.tv_time)
  TextView mTvTime;
  @BindView(R.id.ll_tag_container)
  LinearLayout mLlTagContainer;
  @BindView(R.id.et_content)
  EditText mEtContent;
  @BindView(R.id.iv_camera)
  ImageView mIvCamera;
  @BindView(R.id.tv_submit)
  TextView mTvSubmit;
  /**
   * Its text ("来了" or "走了") and its selected state decide in saveRecord whether adjustStatusCycle
   * runs and whether speeds are written back.
   */
  @BindView(R.id.tv_menses_status)
  TextView mTvMensesStatus;
  @BindView(R.id.tv_cancel)
  TextView mTvCancel;
  /**
   * Shown only by the two editable branches of initSpeedState.
   */
  @BindView(R.id.iv_more_time)
  ImageView mIvMoreTime;
  
  
  /**
   * Built by applySelectedDate and null until a valid in-period date is picked; while it is null,
   * applyNewSpeeds returns without changing speeds.
   */
  private List<AuntTimeSpeed> newSpeeds;
  /**
   * Set only in period-editing mode from AuntCycleHelper.getCycleAt. applySelectedDate reads it
   * unguarded, which holds because dateSetListener calls that method only when isEditingPeriod is
   * true, and both fields are set in the same branch.
   */
  private List<AuntTimeSpeed> originalSpeeds;
  private boolean isEditingPeriod;      //是否处于编辑经期的状态
  private AuntNote note;                    //记录实体类对象
  private ArrayList<TextView> tagViews;     //标签组视图
  private ArrayList<TextView> selectedTags; //存储选中的按钮
  /**
   * Starts as the note's timestamp, is replaced by changeDate or applySelectedDate, seeds the date
   * picker and is written back to the note on save.
   */
  private long selectedTime;
  /**
   * Values 1, 2 and 6 share one label and the tag row; 5 and 3 share another label; every other
   * value gets the third label.
   */
  private int cycleType;                    //记录编辑后的类型
  /**
   * The list object returned by cycleSetting.getTimeSpeedList(). adjustStatusCycle and
   * applyNewSpeeds change it in place, and saveRecord serializes it back into cycleSetting.
   */
  private List<AuntTimeSpeed> speeds;       //编辑后的周期
  /**
   * Set only by the two editable branches of initSpeedState; while it is false, saveRecord skips
   * both adjustStatusCycle and applyNewSpeeds.
   */
  private boolean isChanged = false; //判断周期是否发生了变化
  /**
   * Supplies the period length and cycle for newly created days in adjustStatusCycle and receives
   * the serialized speeds on save.
   */
  public AuntCycleParameterSetting cycleSetting;
  
  // 标签选择的监听
  View.OnClickListener tagClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      v.setSelected(!v.isSelected());
      TextView tvTag = (TextView) v;
      tvTag.setTextColor(v.isSelected() ? Color.WHITE : Color.parseColor("#888888"));
      // Each tag group acts as single-choice. The tapped view is never in selectedTags when it
      // becomes selected, because deselecting removes it, so the loop only clears other tags with
      // the same Integer group tag. The iterator's remove keeps the walk valid: picking flow tag A
      // and then flow tag B leaves only B in the list.
      if (v.isSelected()) {
        Integer tagType = (Integer) v.getTag();
        Iterator<TextView> it = selectedTags.iterator();
        while (it.hasNext()) {
          View tag = it.next();
          Integer t = (Integer) tag.getTag();
          if (t.intValue() == tagType.intValue()) {
            tag.setSelected(false);
            ((TextView) tag).setTextColor(Color.parseColor("#888888"));
            it.remove();
          }
        }
        selectedTags.add(tvTag);
      } else {
        selectedTags.remove(v);
      }
    }
  };
  
  DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      Calendar selected = Calendar.getInstance();
      // clear() zeroes the time-of-day fields, so the value is local midnight of the picked day
      // and the current clock time does not skew comparisons with other timestamps.
      selected.clear();
      selected.set(year, monthOfYear, dayOfMonth);
      //如果当前的记录不是在编辑经期，这无论这个记录是什么类型都需要同时修改姨妈周期
      if (!isEditingPeriod) {
        changeDate(speeds, selected.getTimeInMillis());
      } else {    //如果在编辑经期，只在经期范围内选择日期
        applySelectedDate(selected.getTimeInMillis());
      }
    }
  };
  
  /**
   * 加入一组标签组，标题后面跟一排可选择的标签
   */
  private void addTagGroup(String[] tags, String title, int topMargin, Integer tagType) {
    // Each tag carries tagType as its view tag; tagClickListener and saveRecord use it as the
    // group key. Each tag is also appended to tagViews so loadTags can find it, which means
    // tagViews must already exist before this is called.
    LinearLayout ll = new LinearLayout(this);
    ll.setOrientation(LinearLayout.HORIZONTAL);
    ll.setGravity(Gravity.CENTER_VERTICAL);
    LinearLayout.LayoutParams paramRoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams paramTag = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    paramRoot.setMargins(0, topMargin, 0, 0);
    mLlTagContainer.addView(ll, paramRoot);
    TextView index = new TextView(this);
    index.setText(title);
    index.setTextColor(Color.BLACK);
    ll.addView(index);
    // 加入标签
    for (int i = 0; i < tags.length; i++) {
      TextView tag = new TextView(this);
      tag.setText(tags[i]);
      tag.setTextColor(Color.parseColor("#888888"));
      tag.setBackgroundResource(R.drawable.selector_tag_bg);
      tag.setPadding(DensityUtil.dpToPx(getApplicationContext(), 6.0F), DensityUtil.dpToPx(getApplicationContext(), 3.0F), DensityUtil.dpToPx(getApplicationContext(), 6.0F), DensityUtil.dpToPx(getApplicationContext(), 3.0F));
      tag.setTag(tagType);
      tag.setOnClickListener(tagClickListener);
      // paramTag is one LayoutParams instance shared by every tag in the row; setting the same
      // margin again on each pass gives all tags a 16dp left gap.
      paramTag.setMargins(DensityUtil.dpToPx(getApplicationContext(), 16.0F), 0, 0, 0);
      ll.addView(tag, paramTag);
      tagViews.add(tag);
    }
  }
  
  /**
   * 用户点击了确定后，将选择的日期应用在编辑页面上
   */
  private void applySelectedDate(long time) {
    // Accepts only dates strictly after the first day and on or before the last day of
    // originalSpeeds. For example, with days D..D+6, picking D+3 gives sub 4 and is accepted,
    // while picking D itself is rejected.
    int totalDays = originalSpeeds.size();
    AuntTimeSpeed lastSpeed = originalSpeeds.get(totalDays - 1);
    AuntTimeSpeed firstSpeed = originalSpeeds.get(0);
    // This is the 1-based day number counted from the first speed, rounded to whole days (a
    // daylight-saving change makes a day an hour short). For example, if the first speed is on day D and D+4 is picked, sub is 4 + 1 =
    // 5.
    long sub = Math.round((time - firstSpeed.getTimeStamp()) / (24 * 60 * 60 * 1000d)) + 1;
    //如果选择的时间不在时间范围内
    if (!(time <= lastSpeed.getTimeStamp() && time > firstSpeed.getTimeStamp()) || sub < 0) {
      // The range shown starts one day after the first day, because the first day itself is
      // excluded by the check above.
      showTip(String.format("只能选择 %S--%S 周期内的日期", DateUtils3.formatIsoDate(firstSpeed.getTimeStamp() + 24 * 60 * 60 * 1000), DateUtils3.formatIsoDate(lastSpeed.getTimeStamp())));
    } else {
      //如果超过20天，不让选择
      if (sub > 20) {
        showTip("经期最长为  20   天");
      } else {
        //记录用户选择的时间
        selectedTime = time;
        mTvTime.setText(DateUtils3.formatMillis("yyyy.MM.dd", time));
        //根据选择的天数创建一组新的周期数据
        newSpeeds = AuntCycleHelper.createSpeeds(DateUtils3.formatIsoDate(firstSpeed.getTimeStamp()), (int) sub, totalDays);
      }
    }
  }
  
  
  /**
   * 更新用户选择的日期后对应的类型
   */
  private void updateTypeHint(List<AuntTimeSpeed> cycleSpeeds, long nowMills, AuntTimeSpeed firstSpeed, long backup) {
    // backup is the first day's timestamp as passed by changeDate. When the first day has type 2,
    // the period hints are shown whatever cycleType is.
    if (firstSpeed.getItemType() == 2) {
      mLlTagRoot.setVisibility(View.VISIBLE);
      mTvType.setText(String.format("(%s)", getResources().getString(R.string.menses_ing)));
      mEtContent.setHint(String.format("%s记录生活", getResources().getString(R.string.menses_ing)));
    } else {
      //选择的日期在周期第一天之后时，取周期第一天前一天的类型
      
      
      if (nowMills > backup) {
        // For a date after the first day, a type in the 1/2/6 group is replaced by the type of the
        // day before the first day, when AuntCycleHelper finds such a day.
        if (cycleType == 1 || cycleType == 2 || cycleType == 6) {
          //因为姨妈记录不一定存在
          AuntTimeSpeed auntTimeSpeed = AuntCycleHelper.findSpeedOnDate(cycleSpeeds, backup - 86400000);
          if (auntTimeSpeed != null) {
            cycleType = auntTimeSpeed.getItemType();
          }
        }
      }
      
      //根据类型更新提示语
      if (cycleType == 1 || cycleType == 2 || cycleType == 6) {
        mLlTagRoot.setVisibility(View.VISIBLE);
        mTvType.setText(String.format("(%s)", getResources().getString(R.string.menses_ing)));
        mEtContent.setHint(String.format("%s记录生活", getResources().getString(R.string.menses_ing)));
      } else if (cycleType == 5) {
        mLlTagRoot.setVisibility(View.GONE);
        mTvType.setText(String.format("(%s)", getResources().getString(R.string.menses_danger)));
        mEtContent.setHint(String.format("今天是%s，请小心谨慎", getResources().getString(R.string.menses_danger)));
      } else if (cycleType == 3) {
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
  
  /**
   * 创建标签组，并选中已保存的标签
   */
  private void loadTags() {
    // 初始化标签数据
    selectedTags = new ArrayList<>();
    // Must run after fillData has loaded note and after the three groups exist. Saved tags are
    // restored through performClick, so colour and selectedTags change exactly as for a user tap.
    // A saved entry matches only when both its text and its group agree, and only the first such
    // tag is clicked. A null map leaves every tag unselected.
    tagViews = new ArrayList<>();
    addTagGroup(getResources().getStringArray(R.array.menses_flow), "流量", DensityUtil.dpToPx(getApplicationContext(), 15.0F), AuntNote.TYPE_ONE);
    addTagGroup(getResources().getStringArray(R.array.menses_dysmenorrhea), "痛经", DensityUtil.dpToPx(getApplicationContext(), 24.0F), AuntNote.TYPE_TWO);
    addTagGroup(getResources().getStringArray(R.array.menses_color), "血色", DensityUtil.dpToPx(getApplicationContext(), 24.0F), AuntNote.TYPE_THREE);
    
    // 获取保存的标签，并选中
    Map<Integer, String> map = GsonUtil.fromJsonType(note.getTagsJson(), new TypeToken<Map<Integer, String>>() {
    });
    if (map != null) {
      for (Map.Entry<Integer, String> entry : map.entrySet()) {
        Integer k = entry.getKey();
        String v = entry.getValue();
        for (int j = 0; j < tagViews.size(); j++) {
          TextView tag = tagViews.get(j);
          Integer tagType = (Integer) tag.getTag();
          if (tag.getText().equals(v) && k.intValue() == tagType.intValue()) {
            tag.performClick();
            break;
          }
        }
      }
    }
  }
  
  /**
   * 判断该记录是否需要拆分周期，并设置对应的编辑状态
   */
  private void initSpeedState(AuntTimeSpeed speed) {
    // Called with the last day of speeds. The first branch fires when the note sits on that last
    // day, has getHasNode() == 1 and the list spans more than one day: it clears the day's mark
    // flag and runs changeDate on that date to stage a status label. The second branch handles a
    // type-2 note dated before the last day by entering period-editing mode.
    long noteTimeStamp = note.getTimeStamp();
    long speedTimeStamp = speed.getTimeStamp();
    if (noteTimeStamp == speedTimeStamp && note.getHasNode() == 1 && speeds.get(0).getTimeStamp() !=
        speed.getTimeStamp()) {
      speed.setMarkFlag(0);
      changeDate(speeds, speed.getTimeStamp());
      mIvMoreTime.setVisibility(View.VISIBLE);
      isChanged = true;
    } else if (noteTimeStamp != speedTimeStamp && note.getItemType() == 2
        && noteTimeStamp < speedTimeStamp) {                       //点击的是月经编辑里面的某一天
      isEditingPeriod = true;
      isChanged = true;
      originalSpeeds = AuntCycleHelper.getCycleAt(noteTimeStamp, speeds);
      mIvMoreTime.setVisibility(View.VISIBLE);
      mTvMensesStatus.setVisibility(View.GONE);
    } else {
      // In the fixed-date branch the date cannot be changed. A note with a node still shows a
      // selected label, so saveRecord will write speeds back; because isChanged stays false,
      // adjustStatusCycle is not run.
      mTvTime.setClickable(false);
      if (note.getHasNode() == 1) {
        mTvMensesStatus.setVisibility(View.VISIBLE);
        mTvMensesStatus.setText(note.getItemType() == 1 ? "来了" : "走了");
        mTvMensesStatus.setSelected(true);
        mTvMensesStatus.setClickable(false);
      }
    }
  }

  private void showError(Throwable error) {
    // Used for both image compression and save failures; the toast shows the throwable's message.
    final String message = error.getMessage();
    Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
  }

  private static Observable<File> emptyOnError(Throwable
                                             error) {
    // Completes with no file, so after doOnError has shown the error, handleImageFile is not
    // called and the stream ends without an error.
    return Observable.empty();
  }
  
  public static void start(final AppCompatActivity activity, int auntNoteId) {
    // Only the note id is passed; onCreate reads it with a default of 0.
    Intent intent = new Intent(activity, EditAuntRecordActivity.class);
    intent.putExtra("auntNoteId", auntNoteId);
    activity.startActivity(intent);
  }
  
  /**
   * 在编辑完经期后将新的周期应用
   */
  private void applyNewSpeeds() {
    // Nothing is applied until a date has been picked and the rebuilt list has the same number of
    // days as the original. Each original day object in speeds is swapped, by position, for its
    // new counterpart through Collections.replaceAll. Days of type 1 and 2 get the "上次" mark
    // texts, and every new day gets mark flag 1.
    if (newSpeeds == null || originalSpeeds.size() != newSpeeds.size()) {
      return;
    }
    for (int i = 0; i < newSpeeds.size(); i++) {
      AuntTimeSpeed speed = newSpeeds.get(i);
      int type = speed.getItemType();
      if (type == 1) {
        speed.setMarkText("上次\n开始");
      }
      if (type == 2) {
        speed.setMarkText("上次\n结束");
      }
      speed.setMarkFlag(1);
      Collections.replaceAll(speeds, originalSpeeds.get(i), speed);
    }
  }
  
  private void adjustStatusCycle() {
    // Runs inside saveRecord's callable; the label text picks the branch, and any other text
    // leaves speeds unchanged.
    String cycleTypeStatus = mTvMensesStatus.getText().toString();
    long originSelectedTime = selectedTime;
    
    AuntTimeSpeed originFirst = AuntCycleHelper.findSpeedOnDate(speeds, originSelectedTime);
    // A selectedTime with no matching day in speeds stops here with a tip, before anything is
    // changed.
    if (originFirst == null) {
      showTip("请在有效的本周期内选择日期");
      return;
    }
    
    AuntTimeSpeed first = AuntCycleHelper.getFirstSpeed(speeds);
    AuntTimeSpeed last = AuntCycleHelper.getLastSpeed(speeds);
    first.getTimeStamp();
    //原本的编辑周期的最后一天的时间
    long originLastTimeStamp = last.getTimeStamp();
    if ("来了".equals(cycleTypeStatus)) {
      //需要将动标志修改成自动
      last.setMarkFlag(0);
      //本次姨妈周期开始时间为上一次姨妈最后结束时间
      long nowStartTimeStamp = AuntCycleHelper.getLastSpeed(speeds).getTimeStamp();
      AuntCycleHelper.truncateSpeeds(speeds, nowStartTimeStamp);
      //创建上次结束期间的周期
      int originPeriod = (int) (Math.round((originLastTimeStamp - nowStartTimeStamp) / (24 * 60 * 60 *
          1000d)) + 1);
      // Whole days from the start to the selected date; for example, a start of D and a selection
      // of D+5 gives 5.
      int nowStartNumber = (int) Math.round((originSelectedTime - nowStartTimeStamp) / (24 * 60 * 60 *
          1000d));
      //上次的姨妈期
      List<AuntTimeSpeed> originLastMensesSpeeds = AuntCycleHelper.createSpeeds(DateUtils3.formatIsoDate(nowStartTimeStamp), originPeriod, nowStartNumber);
      //将上次姨妈的第一天置成标记天
      AuntTimeSpeed first1 = AuntCycleHelper.getFirstSpeed(originLastMensesSpeeds);
      first1.setMarkFlag(1);
      first1.setMarkText("上次\n开始");
      AuntTimeSpeed last1 = AuntCycleHelper.getFirstSpeed(originLastMensesSpeeds);
      last1.setMarkFlag(1);
      last1.setMarkText("上次\n结束");
      speeds.addAll(originLastMensesSpeeds);
      
      //生成本次姨妈开始天，根据系统参数创建周期
      List<AuntTimeSpeed> nowMenses = AuntCycleHelper.createSpeeds(DateUtils3.formatIsoDate(
          originSelectedTime), cycleSetting.getPeriodLength(), cycleSetting.getPeriodCycle());
      //将第一条设置成来了标记
      
      AuntTimeSpeed first2 = AuntCycleHelper.getFirstSpeed(nowMenses);
      first2.setMarkFlag(1);
      first2.setMarkText("来了");
      speeds.addAll(nowMenses);
    } else if ("走了".equals(cycleTypeStatus)) {
      //将当前月经周期截断
      //将姨妈周期添加到截取后面
      AuntCycleHelper.truncateSpeeds(speeds, originLastTimeStamp);
      
      //根据选择的日期创建周期
      int originPeriod = (int) (Math.round((originSelectedTime - originLastTimeStamp) / (24 * 60 * 60 *
          1000d)) + 1);
      List<AuntTimeSpeed> nowMenses = AuntCycleHelper.createSpeeds(DateUtils3.formatIsoDate(
          originLastTimeStamp), originPeriod, cycleSetting.getPeriodCycle());
      //将第一条设置成上次开始标记
      AuntTimeSpeed first1 = nowMenses.get(0);
      first1.setMarkFlag(1);
      first1.setMarkText("上次\n开始");
      speeds.addAll(nowMenses);
      AuntTimeSpeed last1 = AuntCycleHelper.getFirstSpeed(speeds);
      last1.setMarkFlag(1);
      last1.setMarkText("上次\n结束");
    }
  }
  
  public void showTip(CharSequence tip) {
    // A plain dialog whose confirm button only dismisses it; used for every validation message on
    // this screen.
    new AlertDialog.Builder(this)
        .setTitle("提示")
        .setPositiveButton("确定", null)
        .setMessage(tip)
        .create()
        .show();
  }
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Order matters. Views are bound before use. speeds is prepared by initSpeeds before
    // initSpeedState reads its last day. fillData runs after initSpeedState and resets cycleType,
    // selectedTime and the date text from the note. loadTags needs note to be loaded.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_menses_record);
    ButterKnife.bind(this);
    cycleSetting = AuntDao.queryOpenCycleSetting();
    note = AuntDao.queryNoteById(getIntent().getIntExtra("auntNoteId", 0));
    speeds = cycleSetting.getTimeSpeedList();
    AuntCycleHelper.initSpeeds(speeds, cycleSetting, DateUtils3.getTodayStartMillis());
    initSpeedState(AuntCycleHelper.getLastSpeed(speeds));
    fillData();
    loadTags();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onResume; the isRegistered check there prevents double
    // registration, since onPause does not unregister.
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAlbumMultiChooseEvent(PagedList event) {
    // Only events with this exact total and page that carry items are handled. The first item is
    // compressed into a new .jpg path on the io scheduler, and the result is delivered on the main
    // thread.
    if (1851 == event.getTotal()
        && 1850 == event.getPage()
        && CollectionUtils.isNotEmpty(event.getItems())) {
      AlbumItem item = CollectionUtils.getFirstOrNull(event.getItems());
      String filePath = FileUtils.createResourcePath(".jpg");
      File sourceFile = item.getFile();
      ImageCompressor2.with(this)
          .load(sourceFile)
          .toFile(new File(filePath))
          .quality(3)
          .keepOriginal(item.isSelected())
          .compress()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnError(this::showError)
          .onErrorResumeNext(EditAuntRecordActivity::emptyOnError)
          .subscribe(this::handleImageFile, Timber::e);
    }
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // Page start and end are reported to StatService under the same page name in onResume and
    // onPause.
    StatService.onPageEnd(this, "大姨妈记录编辑界面");
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    StatService.onPageStart(this, "大姨妈记录编辑界面");
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }
  
  @OnClick({R.id.tv_time, R.id.iv_camera, R.id.tv_cancel, R.id.tv_menses_status, R.id.tv_submit})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_time:
        // The picker opens on selectedTime. The tv_time view is made unclickable in the fixed-date
        // branch of initSpeedState.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedTime);
        DatePickerDialog dp = new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dp.show();
        break;
      case R.id.iv_camera:
        // 选择图片
        AlbumMultiChooseActivity.startAlbumChoose(this, 1, false, false);
        break;
      case R.id.tv_cancel:
        finish();
        break;
      case R.id.tv_menses_status:
        // Toggling the label changes what saveRecord does: selected triggers a cycle adjustment
        // (when isChanged) and a write of speeds.
        view.setSelected(!view.isSelected());
        break;
      case R.id.tv_submit:
        saveRecord();
        break;
    }
  }
  
  private void handleImageFile(File file) {
    // Reuses the note's existing image entity or creates one. Width and height come from the
    // options returned by ImageUtils.readImageBounds. The stored path joins
    // FileUtils.getImagesDatePath() with the file name, rather than taking the compressed file's
    // absolute path. The image is only set on the in-memory note, which saveRecord later passes to
    // AuntDao.updateNote.
    if (file.exists()) {
      BitmapFactory.Options options = ImageUtils.readImageBounds(file.getAbsolutePath());
      AuntNoteImage image = null;
      if (note.getAuntNoteImage() == null) {
        image = new AuntNoteImage();
      } else {
        image = note.getAuntNoteImage();
      }
      image.setNoteId(note.getId());
      image.setNoteServerId(note.getServerId());
      image.setFileName(file.getName());
      image.setFilePath(FileUtils.getImagesDatePath() + file.getName());
      image.setWidth(options.outWidth);
      image.setHeight(options.outHeight);
      image.setFileSize(file.length());
      note.setAuntNoteImage(image);
      GlideKt.withContext(App.getContext())
          .load(file)
          .apply(ImageOptions.DEFAULT)
          .into(mIvCamera);
    }
  }
  
  private void onSaveFinished(TipDialog dialog, List<AuntTimeSpeed> timeSpeeds) {
    // Dismisses the progress dialog, posts ValueHolder(2) on the default EventBus and closes the
    // screen.
    dialog.dismiss();
    EventBus.getDefault().post(new ValueHolder(2));
    finish();
  }
  
  /**
   * 加载用户的数据
   */
  private void fillData() {
    // Only the 1/2/6 group makes the tag row visible here; the other types leave its visibility as
    // set in the layout.
    cycleType = note.getItemType();
    selectedTime = note.getTimeStamp();
    mEtContent.setText(note.getContent());
    //放置图片
    AuntNoteImage image = note.getAuntNoteImage();
    if (image != null) {
      AuntCycleHelper.loadImage(image, mIvCamera);
    }
    mTvTime.setText(DateUtils3.formatMillis("yyyy.MM.dd", selectedTime));
    if (cycleType == 1 || cycleType == 2 || cycleType == 6) {
      mLlTagRoot.setVisibility(View.VISIBLE);
      mTvType.setText(String.format("(%s)", getResources().getString(R.string.menses_ing)));
    } else if (cycleType == 5 || cycleType == 3) {
      mTvType.setText(String.format("(%s)", getResources().getString(R.string.menses_danger)));
    } else {
      //显示类型, 其他类型显示安全期
      mTvType.setText(String.format("(%s)", getResources().getString(R.string.menses_safe)));
    }
  }
  
  /**
   * 将结果保存起来
   */
  private void saveRecord() {
    // The dialog is shown when the async work is subscribed and is dismissed on both success and
    // error.
    TipDialog dialog = new TipDialog(this);
    dialog.setType(1);

    EditAuntRecordActivity activity = EditAuntRecordActivity.this;
    //后台保存记录和最新的周期
    RxUtils.runAsync(new Callable<List<AuntTimeSpeed>>() {

      @Override
      public List<AuntTimeSpeed> call() throws
          Exception {
        // Cycle changes are applied to speeds before the speeds are serialized further down.
        if (mTvMensesStatus.isSelected() && isChanged) {
          adjustStatusCycle();
        }
        if (isEditingPeriod && isChanged) {
          applyNewSpeeds();
        }

        String tagJson = null;
        // The local copy shadows the field. Because tagClickListener allows one tag per group,
        // each group key maps to at most one text. With nothing selected, tagJson stays null and
        // saved tags are cleared.
        ArrayList<TextView> selectedTags = EditAuntRecordActivity.this.selectedTags;
        if (selectedTags != null && selectedTags.size() > 0) {
          Map<Integer, String> map = new HashMap<>();
          for (int i = 0; i < selectedTags.size(); i++) {
            TextView view = selectedTags.get(i);
            map.put((Integer) view.getTag(), view.getText().toString());
          }
          tagJson = GsonUtil.toJson2(map);
        }
        //保存纪录
        note.setTimeStamp(selectedTime);
        note.setTagsJson(tagJson);
        note.setContent(mEtContent.getText().toString());
        AuntDao.updateNote(note);

        //开启后台写入服务
        DataOperateIntentService.startAuntNoteListUpdate(activity, AuntDao.queryNoteById(note.getId()));
        //保存周期到数据库
        if (mTvMensesStatus.isSelected() || isEditingPeriod) {
          cycleSetting.setAuntTimeSpeedJson(GsonUtil.toJson2(speeds));
          AuntDao.updateCycleSetting(cycleSetting);
        }
        return speeds;
      }
    }).doOnSubscribe(dialog::show)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(aunt -> onSaveFinished(dialog, aunt), error -> {
          dialog.dismiss();
          showError(error);
        });
  }
  
  private void changeDate(List<AuntTimeSpeed> timeSpeeds, long nowMills) {
    // Checks run in order: a date after the start of today is refused, then a date with no
    // matching day in the list, then a date not after the last day.
    AuntTimeSpeed currentSpeed = AuntCycleHelper.findSpeedOnDate(timeSpeeds, nowMills);
    
    //获取周期的第一条记录
    AuntTimeSpeed first = AuntCycleHelper.getFirstSpeed(timeSpeeds);
    AuntTimeSpeed last = AuntCycleHelper.getLastSpeed(timeSpeeds);
    long firstSpeedTimeStamp = first.getTimeStamp();
    long lastSpeedTimeStamp3 = last.getTimeStamp();
    
    //如果选择的日期超过今天，则提示只能编辑今天之前的日期
    if (nowMills > DateUtils3.getTodayStartMillis()) {
      showTip("只能对今天之前的日期进行编辑");
      return;
    }
    //如果当前日期不在周期内
    if (currentSpeed == null) {
      showTip("请在有效的本周期内选择日期");
      return;
    }
    
    //根据周期第一条的类型判断是来了还是走了
    String status = null;
    // If the first day has type 1, a date after the last day stages "来了".
    if (first.getItemType() == 1) {
      if (nowMills > lastSpeedTimeStamp3) {
        status = "来了";
      } else {
        showTip("请选择未编辑范围内的日期");
        return;
      }
    } else {
      long subTractionValue = nowMills - lastSpeedTimeStamp3;
      if (subTractionValue > 0) {
        // Otherwise a date after the last day stages "走了", unless it is at least 20 days later.
        // For example, with last day D, D+19 passes, while D+20 gives 20 days plus 1 ms, which
        // exceeds the limit.
        if (subTractionValue + 1 > 20 * 24 * 60 * 60 * 1000) {
          showTip("经期长度这么长是不是记错了?建议根据实际情况修改您的月经时间和周期哦");
          return;
        }
        status = "走了";
      } else {
        showTip("请选择未编辑范围内的日期");
        return;
      }
    }
  
    mTvMensesStatus.setText(status);
    // On success the day's type, the time and the date text are updated, and the label is made
    // visible, selected and unclickable so that saveRecord treats the status as chosen.
    cycleType = currentSpeed.getItemType();
    selectedTime = nowMills;
    mTvTime.setText(DateUtils3.formatMillis("yyyy.MM.dd", nowMills));
    //更新类型
    updateTypeHint(timeSpeeds, nowMills, first, firstSpeedTimeStamp);
    mTvMensesStatus.setSelected(true);
    mTvMensesStatus.setClickable(false);
    mTvMensesStatus.setVisibility(View.VISIBLE);
  }
}
