/*
 * Shows a horizontal, day-by-day timeline of AuntTimeSpeed items and keeps it filled until a set
 * number of days after today. From the last edited item and the first unedited item it works out a
 * status code from 1 to 6 and a day count, then hands styled text to the listener. Tapping an item
 * works out the date range around it off the main thread and shows it as a toast placed just below
 * the view. A loading method (loadCycleData, setData, setHastoryData or setupData) must fill the
 * adapter before refreshStatus or extendData run, because both read the last item of the list.
 */
package com.melvoza.obvabex.module.aunt.view;

import app.util.DateUtils3;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.aunt.adapter.AuntTimeSpeedAdapter;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.ui2.SpanUtils;
import app.ui2.ToastUtils;

import reactive.RxUtils;

import cycle.AuntCycleHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class CustomAuntTimeSpeedView extends RecyclerView {

    /**
     * Created in initView, which runs from every constructor, so it is never null once the view
     * exists; every data method reads and writes through it.
     */
    private AuntTimeSpeedAdapter adapter;

    /**
     * Receives the view's window coordinates each time showTip runs.
     */
    private int[] location;

    private OnTimeSpeedListener listener;

    /**
     * Midnight of today in milliseconds: the current time is formatted to an ISO date and parsed
     * back with "yyyy-MM-dd", which drops the time of day; status and list extension are measured
     * from this value.
     */
    private long startDate;

    /**
     * Filled from getPeriodLength; used as the day threshold in refreshStatus and passed as the
     * length argument to AuntCycleHelper.calculateTimeSpeeds.
     */
    private int cycleLength;

    /**
     * Filled from getPeriodCycle; extendData keeps the list filled up to this many days after
     * startDate.
     */
    private int periodLength;

    /**
     * Replaces the list and extends it but does not call refreshStatus, so the status text and
     * scroll position stay as they were until the caller asks for them.
     */
    public void loadCycleData(AuntCycleParameterSetting setting, List<AuntTimeSpeed> cycleTimeSpeed) {
        //初始化起始日期
        startDate = DateUtils3.parseMillis("yyyy-MM-dd", DateUtils3.formatIsoDate(System.currentTimeMillis()));
        cycleLength = setting.getPeriodLength();
        periodLength = setting.getPeriodCycle();
        setting.getId();
        adapter.setNewData(cycleTimeSpeed);
        extendData();
    }

    /**
     * 填充初始化数据，或者重新设置
     */
    public void setData(AuntCycleParameterSetting para) {
        this.startDate = DateUtils3.parseMillis("yyyy-MM-dd", DateUtils3.formatIsoDate(System.currentTimeMillis()));
        this.cycleLength = para.getPeriodLength();
        this.periodLength = para.getPeriodCycle();
        para.getId();
        adapter.setNewData(para.getTimeSpeedList());
        refreshStatus();
    }

    /**
     * 填充历史 总的数据信息
     * **/
    public void setHastoryData(List<AuntTimeSpeed> list) {
        //初始化起始日期
        this.startDate = DateUtils3.parseMillis("yyyy-MM-dd", DateUtils3.formatIsoDate(System.currentTimeMillis()));
        this.adapter.setNewData(list);
    }

    /**
     * Day count from the last refreshStatus call: a 1-based day index in the edited branch and an
     * absolute distance in days otherwise.
     */
    public long times;

    /**
     * Recomputes the status from the item type of the last edited item, builds the styled status
     * line, scrolls to the first unedited item and reports everything to the listener.
     */
    public void refreshStatus() {
        //1.构造足够数据
        extendData();

        // Stays an empty string when no item matches today's timestamp, so the inserted title is
        // then empty.
        AuntTimeSpeed startTimeSpeed = adapter.findByTimeStamp(startDate);
        String str = "";
        if (startTimeSpeed != null) {
            str = startTimeSpeed.getTitle();
        }
        //拿到"进行状态/计划状态"的最大日期和最小日期
        AuntTimeSpeed lastDateTime = adapter.findLastEdited();
        AuntTimeSpeed newAutoCreate = adapter.findFirstNotEdited();
        //拿到这两个对应的日期，为了计算相隔时间
        long s2 = lastDateTime.getTime();//【最后一天手动编辑的日期】
        long s1 = newAutoCreate.getTime();//【最新一天的自动创建的日期】

        if (lastDateTime.getItemType() == 1) {
            // Counts days from the last day of a cycleLength-day run that starts at s2. Example:
            // with cycleLength 5 and s2 three days ago, (3 − 4) gives −1, so the status is 4. With
            // s2 six days ago it gives 2, so the status is 5. Math.round on a double absorbs an
            // hour lost or gained at a clock change.
            long diffDay = Math.round((startDate - s2 - ((long) (cycleLength - 1) * 24L * 60L * 60L * 1000L)) / (double) (24L * 60L * 60L * 1000L));
            times = diffDay;
            if (diffDay > 0) {
                currentStatus = 5;
            } else if (diffDay < 0) {
                currentStatus = 4;
            } else {
                currentStatus = 6;
            }
            // Overwrites the difference with a 1-based day index that counts s2 as day 1: s2 three
            // days ago gives 4.
            times = Math.round((startDate - s2) / (double) (24L * 60L * 60L * 1000L)) + 1;
        } else {
            // Positive once today is past s1. Example: s1 two days ahead gives −2, so the status
            // is 1 and times is 2.
            long diffDay = Math.round((startDate - s1) / (double) (24L * 60L * 60L * 1000L));
            times = diffDay;
            if (diffDay > 0) {
                currentStatus = 2;
            } else if (diffDay < 0) {
                currentStatus = 1;
            } else {
                currentStatus = 3;
            }
            times = Math.abs(diffDay);
        }

        String titleText = "";
        SpanUtils.SpanBuilder s = SpanUtils.newBuilder("", getContext());
        // Statuses 6 and 4 produce identical text; only the listener's status argument tells them
        // apart.
        switch (currentStatus) {
            case 6:
            case 4:{
                s.append("今天处于").append(str).setBold().setForegroundColor(Color.parseColor("#ffff9090"))
                        .append(",第 ").append("" + times).setBold().setForegroundColor(Color.parseColor("#ffff9090")).append(" 天");
                titleText = "走\n了";
                break;
            }
            case 3: {
                s.append("今天").append(str).setBold().setForegroundColor(Color.parseColor("#ffff9090")).append("应到，未处理。 ");
                titleText = "来\n了";
                break;
            }
            case 2: {
                // Example: with cycleLength 5 and s1 five days ago, times is 5, so onDayReached
                // fires before the prompt with the clickable span is built.
                if (times >= cycleLength) {
                    if (listener != null) {
                        listener.onDayReached(lastDateTime, times);
                    }
                    s.append("大姨妈预计 ").append(DateUtils3.formatIsoDate(s1)).setBold().setForegroundColor(Color.parseColor("#ffff9090")).append("来了,动动手指头将数据")
                            .append(" 补充").setBold().setClickSpan(tipSpan).setForegroundColor(Color.parseColor("#ffff9090")).append("完整或重置数据呗！");
                    titleText = "来\n了";
                } else {
                    s.append("今天").append(str).setBold().setForegroundColor(Color.parseColor("#ffff9090")).append("应到，未处理。 ");
                    titleText = "来\n了";
                }
                break;
            }
            case 1: {
                s.append("今天处于").append(str).setBold().setForegroundColor(Color.parseColor("#ffff9090"))
                        .append(",预计还有 ").append("" + times).setBold().setForegroundColor(Color.parseColor("#ffff9090")).append(" 天来了");
                titleText = "来\n了";
                break;
            }
            case 5: {
                // Past day 20 of the period (the longest a period may be): prompt and
                // onDayReached. Otherwise it reports the day index.
                if (times > 20L) {
                    s.append("大姨妈预计 ").append(DateUtils3.formatIsoDate(s1)).setBold().setForegroundColor(Color.parseColor("#ffff9090")).append("走了,动动手指头将数据")
                            .append(" 补充").setBold().setClickSpan(tipSpan).setForegroundColor(Color.parseColor("#ffff9090")).append("完整或重置数据呗！");
                    if (listener != null) {
                        listener.onDayReached(lastDateTime, times);
                    }
                    titleText = "走\n了";
                } else {
                    s.append("今天处于").append("月经期").setBold().setForegroundColor(Color.parseColor("#ffff9090"))
                            .append(",第 ").append("" + times).setBold().setForegroundColor(Color.parseColor("#ffff9090")).append(" 天");
                    titleText = "走\n了";
                }
                break;
            }
        }
        //让RecyclerView滚动到对应位置
        int index = adapter.findFirstNotEditedIndex();
        scrollToPosition(index);

        //分发出去，渲染显示标题/副标题
        if (listener != null) {
            // The subtitle holds two characters separated by a newline, which makes it a stacked,
            // vertical label.
            listener.onStatusText(s.create(), titleText, currentStatus, times);
        }
    }

    /**
     * super.updateDrawState applies the default link style, and the colour is then replaced with
     * menses_color, so the tappable word is drawn in that colour.
     */
    ClickableSpan tipSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onTipClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.menses_color));
        }
    };

    /**
     * 检查数据是否要扩充
     **/
    public void extendData() {
        AuntTimeSpeed start = adapter.findFirstNotEdited();
        List<AuntTimeSpeed> cycleInfoList = adapter.getData();
        AuntTimeSpeed sampleCycleInfo = cycleInfoList.get(cycleInfoList.size() - 1);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startDate);
        // Example: with periodLength 28, the target is midnight 28 days after today.
        c.add(Calendar.DAY_OF_MONTH, periodLength);

        long targetTime = c.getTimeInMillis();
        long newdatetime = sampleCycleInfo.getTime();
        if (start == null || newdatetime < targetTime) {
            List<AuntTimeSpeed> calculateCaledar = AuntCycleHelper.calculateTimeSpeeds(
                    DateUtils3.formatIsoDate(sampleCycleInfo.getTime() + 24L * 60L * 60L * 1000L),
                    cycleLength,
                    periodLength);
            adapter.addData(calculateCaledar);
            extendData();
        }
    }

    /**
     * Set by refreshStatus to a value from 1 to 6; public and overwritable through
     * setCurrentStatus.
     */
    public int currentStatus;

    public void setCurrentStatus(int status) {
        this.currentStatus = status;
    }

    ///////////////////////public//////////////////////////

    public int getCurrentStatus() {
        return currentStatus;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public OnTimeSpeedListener getListener() {
        return listener;
    }

    public void setListener(OnTimeSpeedListener listener) {
        this.listener = listener;
    }

    public AuntTimeSpeedAdapter getAuntTimeSpeedAdapter() {
        return adapter;
    }

    /**
     * The adapter receives its own ArrayList, so items it adds later do not change the caller's
     * list. startDate is not reset and the list is not extended here.
     */
    public void setupData(List<AuntTimeSpeed> list) {
        ArrayList<AuntTimeSpeed> sample = new ArrayList<>(list);
        adapter.setNewData(sample);
        //让RecyclerView滚动到对应位置
        int index = adapter.findFirstNotEditedIndex();
        scrollToPosition(index);
    }

    private void initView() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new AuntTimeSpeedAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuntTimeSpeed timeSpeed = (AuntTimeSpeed) CustomAuntTimeSpeedView.this.adapter.getItem(position);
                List<AuntTimeSpeed> list = CustomAuntTimeSpeedView.this.adapter.getData();
                // The range toast appears only when there is no listener or the listener returns
                // false.
                if ((listener == null) || (!listener.onItemIntercept(position, timeSpeed, startDate))) {
                    showRangeAsync(position, timeSpeed, list);
                }
            }
        });
        setAdapter(adapter);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    //拼装文字
    private void showRangeAsync(int position, AuntTimeSpeed current, List<AuntTimeSpeed> list) {
        // The range text is delivered on the main thread because showTip shows a toast and reads
        // view geometry; errors are logged through Timber rather than thrown.
        RxUtils.fromCallable(() -> computeRangeText(position, current, list))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tv -> showTip(tv), Timber::e);
    }

    //拼装文字
    private String computeRangeText(int position, AuntTimeSpeed current, List<AuntTimeSpeed> list) throws Exception {
        return buildRangeText(position, current, list);
    }

    //拼装文字
    private String buildRangeText(int position, AuntTimeSpeed current, List<AuntTimeSpeed> list) {
        AuntTimeSpeed rangeItem;
        long startTime = 0L, endTime = 0L;
        switch (current.getItemType()) {
            case 1:
                for (int i = position; i < list.size(); i++) {
                    AuntTimeSpeed inner = list.get(i);
                    if (inner.getItemType() == 2) {
                        // Both ends are set only when a matching item is found; otherwise they
                        // stay 0.
                        startTime = current.getTime();
                        endTime = inner.getTime();
                        break;
                    }
                }
                break;
            case 2:
                for (int i = position; i >= 0; i--) {
                    AuntTimeSpeed inner = list.get(i);
                    if (inner.getItemType() == 1) {
                        startTime = inner.getTime();
                        endTime = current.getTime();
                        break;
                    }
                }
                break;
            case 6:
                //开始时间查找
                for (int i = position; i >= 0; i--) {
                    rangeItem = list.get(i);
                    if (rangeItem.getItemType() == 1) {
                        startTime = rangeItem.getTime();
                        break;
                    }
                }
                //结束时间查找
                for (int i = position; i < list.size(); i++) {
                    rangeItem = list.get(i);
                    if (rangeItem.getItemType() == 2) {
                        endTime = rangeItem.getTime();
                        break;
                    }
                }
                break;
            case 5:
            case 3:
                int itemType = current.getItemType();
                if (current.getItemType() == 3) {
                    itemType = 5;
                }
                //开始时间查找
                for (int i = position; i >= 0; i--) {
                    rangeItem = list.get(i);
                    int currentType = rangeItem.getItemType();
                    if (rangeItem.getItemType() == 3) {
                        currentType = 5;
                    }
                    if (currentType != itemType) {
                        // Example: types 4,5,3,5,4 on days 10 to 14 and a tap on day 12 (type 3).
                        // The backward scan stops at day 10, giving a start of day 11; the forward
                        // scan stops at day 14, giving an end of day 13.
                        startTime = rangeItem.getTime() + 24L * 60L * 60L * 1000L;
                        break;
                    }
                }
                //结束时间查找
                for (int i = position; i < list.size(); i++) {
                    rangeItem = list.get(i);
                    int currentType = rangeItem.getItemType();
                    if (rangeItem.getItemType() == 3) {
                        currentType = 5;
                    }
                    if (currentType != itemType) {
                        endTime = rangeItem.getTime() - 24L * 60L * 60L * 1000L;
                        break;
                    }
                }
                break;
            case 4:
                //开始时间查找
                for (int i = position; i >= 0; i--) {
                    rangeItem = list.get(i);
                    if (rangeItem.getItemType() != current.getItemType()) {
                        startTime = rangeItem.getTime() + 24L * 60L * 60L * 1000L;
                        break;
                    }
                }
                //结束时间查找
                for (int i = position; i < list.size(); i++) {
                    rangeItem = list.get(i);
                    if (rangeItem.getItemType() != current.getItemType()) {
                        endTime = rangeItem.getTime() - 24L * 60L * 60L * 1000L;
                        break;
                    }
                }
                break;
            default:
                //开始时间查找
                for (int i = position; i >= 0; i--) {
                    rangeItem = list.get(i);
                    if (rangeItem.getItemType() != current.getItemType()) {
                        startTime = rangeItem.getTime() + 24L * 60L * 60L * 1000L;
                        break;
                    }
                }
                //结束时间查找
                for (int i = position; i < list.size(); i++) {
                    rangeItem = list.get(i);
                    if (rangeItem.getItemType() != current.getItemType()) {
                        endTime = rangeItem.getTime() - 24L * 60L * 60L * 1000L;
                        break;
                    }
                }
                break;
        }
        // When no boundary is found ahead, the range runs to the last item in the list.
        if (endTime == 0L) {
            endTime = list.get(list.size() - 1).getTime();
        }
        return String.format(current.getTitle() + " %s ～ %s",
                DateUtils3.formatMillis("MM.dd", startTime),
                DateUtils3.formatMillis("MM.dd", endTime));
    }

    //在控件下方附近显示提示
    private void showTip(String text) {
        // Offset example: with a screen height of 2000, a view top of 300 and a view height of
        // 200, the offset is −(1000 − 300 − 200) = −500, which moves the centred toast up to y =
        // 500, the view's bottom edge.
        location = new int[2];
        this.getLocationInWindow(location);
        ToastUtils.showWithOffset(getContext().getApplicationContext(), text, Toast.LENGTH_SHORT, Gravity.CENTER,
                0, -(App.screenHeight / 2 - location[1] - this.getHeight()));
    }

    public CustomAuntTimeSpeedView(Context context) {
        this(context, null);
    }

    public CustomAuntTimeSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so initView always sets the layout manager and
     * adapter before any data call.
     */
    public CustomAuntTimeSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Callbacks for the host. onStatusText fires after each refreshStatus call. onDayReached fires
     * in statuses 2 and 5 once their thresholds are passed. onTipClick fires when the span is
     * tapped. onItemIntercept can suppress the range toast.
     */
    public interface OnTimeSpeedListener {

        void onTipClick();

        /**
         * 拦截点击事件，如果返回true，不显示时间区间提示
         **/
        boolean onItemIntercept(int position, AuntTimeSpeed item, long startDate);

        void onStatusText(CharSequence title, String subTitle, int status, long intDays);

        void onDayReached(AuntTimeSpeed aunt, long day);
    }
}
