package com.melvoza.obvabex.view;

import app.util.CollectionUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import entity.DisplayItem;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.AppUpdateDialog;
import com.melvoza.obvabex.module.alarm.adapter.HomeAlarmOrTodoSectionV2Adapter;
import com.melvoza.obvabex.module.solvevik.adapter.HomeSolveVikAdapter;
import com.melvoza.obvabex.module.solvevik.model.SolveVik;
import com.melvoza.obvabex.module.todolist.activity.TodoListActivity;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.net.protocal.CheckVersionMessage;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.widget.FontTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import density.DensityUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import rx.functions.Action2;

import app.ui2.ViewFadeUtils;

/**
 * Receives child-view clicks from the popup's adapter through onItemChildClick; ordinary item taps
 * go through onTodoItemClick instead.
 */
public class CustomHomeTodoView extends LinearLayout implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.cl_todo_home_v3_section_content_item)
    ConstraintLayout mSectionContentItemView;
    @BindView(R.id.iv_todo_more)
    ImageView mIvMore;
    @BindView(R.id.tv_todo_size)
    TextView mTvTodoSizeView;
    @BindView(R.id.tv_date_time_text)
    FontTextView mDateTimeTextView;
    @BindView(R.id.tv_content_text)
    FontTextView mContentTextView;
    @BindView(R.id.ripple_anim_view)
    View mRippleAnimView;
    @BindView(R.id.iv_check_net)
    ImageView mIvCheckNet;
    @BindView(R.id.ll_update_header)
    LinearLayout mLlUpdateHeader;
    @BindView(R.id.iv_goto_update)
    ImageView mIvGotoUpdate;
    @BindView(R.id.ll_net_header)
    LinearLayout mLlNetHeader;
    @BindView(R.id.ll_tool_little_program)
    LinearLayout mLlToolSolveVikView;
    @BindView(R.id.rv_home_little_program_recycle)
    RecyclerView mSolveVikRecycleView;
    private HomeSolveVikAdapter mSolveVikAdapter;
    /**
     * Holds the message from the last showUpdateHeader call; it is handed to the update dialog
     * when the update banner is tapped.
     */
    private CheckVersionMessage mVersionMessage;

    private Action2<Integer,DisplayItem> itemClickAction;
    private Action2<Integer,DisplayItem> itemChooseCheckedAction;

    /**
     * Holds only the non-header items from the last setNewData call. The same list backs the
     * header summary, the popup adapter and onPrimaryTodoClick's index 0.
     */
    private List<DisplayItem> todoList;
    /**
     * Built on the first showPopupMenu call and stays null until then, so setNewData only
     * refreshes it once the popup has been opened.
     */
    private HomeAlarmOrTodoSectionV2Adapter todoAdapter;

    /**
     * The popup, its root, and both animations are created together in showPopupMenu and reused on
     * every later open.
     */
    private PopupWindow popupWindow;
    private FrameLayout popupContainer;
    private Animation enterAnimation;
    private Animation exitAnimation;

    public CustomHomeTodoView(Context context) {
        this(context,null);
    }

    public CustomHomeTodoView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomHomeTodoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated with this view as parent and attached, so the bound ids are found
        // among this view's own children.
        LayoutInflater.from(context).inflate(R.layout.item_home_todo_list_head, this, true);
        // Fills the @BindView fields and wires the @OnClick handler; the fields are null before
        // this call.
        ButterKnife.bind(this);
    }

    @OnClick({
            R.id.iv_todo_more,
            R.id.tv_todo_size,
            R.id.tv_todo_title,
            R.id.ll_update_header,
            R.id.ll_net_header
    })
    public void onViewClicked(View view){
        // Drops rapid repeat taps, so a double tap cannot open the popup or the dialog twice.
        if (ClickUtils.isFastClick()){
            return;
        }

        switch (view.getId()){
            case R.id.tv_todo_size:
            case R.id.iv_todo_more:
            case R.id.tv_todo_title:
                showPopupMenu();
                break;
            case R.id.ll_update_header:
                // Uses the message stored by showUpdateHeader, which stays null if the banner was
                // made visible some other way. The method reference supplies the dialog's Kotlin
                // callback.
                AppUpdateDialog.showUpdateDialog(view.getContext(), mVersionMessage, CustomHomeTodoView::getDefaultAction);
                break;
            case R.id.ll_net_header:
                // Opens the system Settings screen from the network banner so the user can fix
                // connectivity.
                getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            default:break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * A no-op callback that returns Kotlin's Unit, as a Kotlin function type requires.
     */
    private static Unit getDefaultAction(){
        return Unit.INSTANCE;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showPopupMenu(){
        // All three objects are assigned together below, so in practice this block runs once, on
        // the first open.
        if (todoAdapter == null || popupContainer == null || popupWindow == null){
            popupContainer = new FrameLayout(getContext());
            // Color 0 is fully transparent, so only the dim cover and the list panel are visible.
            popupContainer.setBackgroundColor(0);

            AppCompatImageView backgroundCover = new AppCompatImageView(getContext());
            // Alpha 68 of 255 gives a light translucent black behind the list.
            backgroundCover.setBackgroundColor(Color.argb(68,0,0,0));
            backgroundCover.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

            LinearLayoutCompat container = new LinearLayoutCompat(getContext());
            container.setOrientation(LinearLayoutCompat.VERTICAL);
            container.setBackgroundResource(R.drawable.bg_todo_pop_list);
            container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));

            RecyclerView contentView = new RecyclerView(getContext());
            contentView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The list has a fixed height of 200dp, and the "new to-do" row sits below it.
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtils.dp(200)));

            LinearLayoutCompat newTodoContainer = new LinearLayoutCompat(getContext());
            AppCompatImageView imageView = new AppCompatImageView(getContext());
            FontTextView textView = new FontTextView(getContext());
            newTodoContainer.setOrientation(LinearLayoutCompat.HORIZONTAL);
            newTodoContainer.setGravity(Gravity.CENTER_VERTICAL);
            newTodoContainer.setBackgroundResource(R.drawable.selector_b_listview);
            // Clicking the row opens the create screen; it does not close the popup.
            newTodoContainer.setOnClickListener(this::onAddTodoClick);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp(16),DensityUtils.dp(16)));
            imageView.setImageResource(R.drawable.ic_home_v3_02_05);
            textView.setText("新建待办事项");
            textView.setTextSize(12);
            textView.setTextColor(Color.parseColor("#9f9f9f"));
            textView.setPadding(DensityUtils.dp(14),0,0,0);
            newTodoContainer.setPadding(DensityUtils.dp(16),DensityUtils.dp(20),DensityUtils.dp(16),DensityUtils.dp(20));
            newTodoContainer.addView(imageView);
            newTodoContainer.addView(textView);

            container.addView(contentView);
            container.addView(newTodoContainer);
            popupContainer.addView(backgroundCover);
            popupContainer.addView(container);

            enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.public_todo_pop_enter);

            todoAdapter = new HomeAlarmOrTodoSectionV2Adapter();
            todoAdapter.setOnItemChildClickListener(this);
            todoAdapter.setOnItemClickListener(this::onTodoItemClick);
            // Gives the adapter a non-null list even if setNewData was never called.
            if (todoList == null) {
                todoList = new ArrayList<>();
            }
            contentView.setAdapter(todoAdapter);

            // The popup reaches from below the header item to the window's bottom: the list panel on
            // top, the dim cover under it.
            popupWindow = new PopupWindow(popupContainer,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            // Together with the focus flag and the background drawable set next, this lets outside
            // touches reach the touch interceptor.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));

            exitAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.public_todo_pop_exit);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Raised while the exit animation runs so onTouchOutside cannot restart it.
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The popup is dismissed only once the exit animation ends, so the slide-out
                    // stays visible.
                    popupWindow.dismiss();
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A value of 0 means the list is idle; onTouchOutside ignores outside taps
                    // while the list is scrolling or flinging.
                    scrollState = newState;
                }
            });
            // Every touch on the popup passes through here first; returning true consumes it.
            popupWindow.setTouchInterceptor((v, event) -> onTouchOutside(container, v, event));
        }
        // Re-sends the current list on every open, because setNewData cannot reach the adapter
        // before it exists.
        todoAdapter.setNewData(todoList);
        popupWindow.showAsDropDown(mSectionContentItemView);
        // The enter animation runs on each open, whether the popup is new or reused.
        popupContainer.startAnimation(enterAnimation);
    }

    /**
     * Both fields are written by listeners created in showPopupMenu and read in onTouchOutside.
     */
    private boolean animating;
    private int scrollState = 0;

    // A touch outside the list panel plays the exit animation, which dismisses the popup when it ends
    private boolean onTouchOutside(LinearLayoutCompat container, View v, MotionEvent event){
        // Y is measured in the popup's coordinates, so values above the panel's top or below its
        // measured height count as outside. A tap on the dim cover at y = 500 with a 300px panel
        // starts the exit animation.
        if (event.getY() < 0 || event.getY() > container.getMeasuredHeight()){
            if (!animating && scrollState == 0){
                container.startAnimation(exitAnimation);
                return true;
            }else {
                // Returning false lets the touch carry on normally, for example to end a scroll.
                return false;
            }
        }
        return false;
    }

    private void onPrimaryTodoClick(View v){
        itemClickAction.call(0,todoList.get(0));
    }

    private void onAddTodoClick(View view){
        if (ClickUtils.isFastClick()){
            return;
        }

        TodoListActivity.startCreate(getContext());
    }

    private void onTodoItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position){
        itemClickAction.call(position, todoAdapter.getItem(position));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Child clicks mark the item as checked. The list is redrawn before the callback is told,
        // so the check shows at once.
        DisplayItem item = ((HomeAlarmOrTodoSectionV2Adapter) adapter).getItem(position);
        if (item == null){
            return;
        }
        item.checked = true;
        adapter.notifyDataSetChanged();
        itemChooseCheckedAction.call(position,item);
    }

    /**
     * Shows the network banner and hides the update banner, so at most one of them is visible
     * after this call.
     */
    public void showNetHeader() {
        mLlNetHeader.setVisibility(VISIBLE);
        mLlUpdateHeader.setVisibility(GONE);
    }

    /**
     * Does not hide the network banner, so both can show if showNetHeader ran earlier.
     */
    public void showUpdateHeader(CheckVersionMessage msg) {
        mVersionMessage = msg;
        mLlUpdateHeader.setVisibility(VISIBLE);
    }

    public void hideNetHeader() {
        mLlNetHeader.setVisibility(GONE);
    }

    public void setSolveVikData(List<SolveVik.AppListBean> apps) {
        // The adapter is created once and kept; later calls only replace its data.
        if (mSolveVikAdapter == null) {
            mSolveVikAdapter = new HomeSolveVikAdapter();
            mSolveVikRecycleView.setAdapter(mSolveVikAdapter);
        }

        if (CollectionUtils.isNotEmpty(apps)) {
            // Clears the old decorations before a new one is added below, so spacing does not pile
            // up on repeated calls.
            for (int i = 0; i < mSolveVikRecycleView.getItemDecorationCount(); i++) {
                mSolveVikRecycleView.removeItemDecorationAt(i);
            }
            mSolveVikRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
            // Spacing example for three apps: item 0 gets 12dp on the left, items 0 and 1 get 8dp
            // on the right, and item 2 gets 12dp on the right. A single app gets 12dp on both
            // sides.
            mSolveVikRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
                int edgeSpacing = DensityUtils.dp(12);

                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each item wraps its width and fills the strip's height, whatever layout
                    // params the adapter set.
                    view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    int position = parent.getChildAdapterPosition(view);
                    if (position == 0) {
                        outRect.left = edgeSpacing;
                    }
                    outRect.right = DensityUtils.dp(8);
                    if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = edgeSpacing;
                    }
                }
            });
            mLlToolSolveVikView.setVisibility(VISIBLE);
        } else {
            // An empty or null list hides the section, but the adapter still receives that list
            // below.
            mLlToolSolveVikView.setVisibility(GONE);
        }
        mSolveVikAdapter.setNewData(apps);
        // The listener is set again on every call; a tap opens the app by its code, with fast
        // repeat taps ignored.
        mSolveVikAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                SolveVik.AppListBean item = mSolveVikAdapter.getItem(position);
                if (item != null) {
                    SolveVik.openApp(view.getContext(), item.getCode());
                }
            }
        });
    }

    /**
     * Builds a time of day with zero seconds and milliseconds, which the comparisons in
     * getTimePeriod rely on.
     */
    private LocalTime createTime(int hour,int minute){
        return LocalTime.MIDNIGHT.withHourOfDay(hour).withMinuteOfHour(minute);
    }

    /**
     * Maps a time of day to one of seven labels. Each band runs from its first minute to its last
     * minute, inclusive. Returns null for null.
     */
    private String getTimePeriod(LocalTime  time){
        if (time == null){
            return null;
        }
        // Zeroing seconds and milliseconds means 7:59:40 counts as 7:59 and stays in the first
        // band, so no time falls between two bands.
        time = time.withSecondOfMinute(0).withMillisOfSecond(0);
        if ((time.isAfter(createTime(5,0)) || time.isEqual(createTime(5,0))) && (time.isBefore(createTime(7,59)) || time.isEqual(createTime(7,59)))){
            return "早上";
        }else if ((time.isAfter(createTime(8,0)) || time.isEqual(createTime(8,0))) && (time.isBefore(createTime(11,29)) || time.isEqual(createTime(11,29)))){
            return "上午";
        }else if ((time.isAfter(createTime(11,30)) || time.isEqual(createTime(11,30))) && (time.isBefore(createTime(13,59)) || time.isEqual(createTime(13,59)))){
            return "中午";
        }else if ((time.isAfter(createTime(14,0)) || time.isEqual(createTime(14,0))) && (time.isBefore(createTime(16,59)) || time.isEqual(createTime(16,59)))){
            return "下午";
        }else if ((time.isAfter(createTime(17,0)) || time.isEqual(createTime(17,0))) && (time.isBefore(createTime(18,59)) || time.isEqual(createTime(18,59)))){
            return "傍晚";
        }else if ((time.isAfter(createTime(19,0)) || time.isEqual(createTime(19,0))) && (time.isBefore(createTime(23,59)) || time.isEqual(createTime(23,59)))){
            return "晚上";
        }else{
            // Reached for any time from 00:00 through 04:59.
            return "深夜";
        }
    }

    /**
     * Compares calendar dates in the default time zone. Dates within two days of today get a
     * relative word plus the short weekday name; any other date shows as two-digit month and day
     * plus the weekday.
     */
    private String formatDateLabel(DateTime dateTime){
        LocalDate currentItem = new LocalDate(dateTime);
        LocalDate todayItem = LocalDate.now();

        if (currentItem.equals(todayItem)){
            return "今天" + dateTime.toString(" EEE");
        }else if (currentItem.equals(todayItem.minusDays(1))){
            return "昨天" + dateTime.toString(" EEE");
        }else if (currentItem.equals(todayItem.minusDays(2))){
            return "前天" + dateTime.toString(" EEE");
        }else if (currentItem.equals(todayItem.plusDays(1))){
            return "明天" + dateTime.toString(" EEE");
        }else if (currentItem.equals(todayItem.plusDays(2))){
            return "后天" + dateTime.toString(" EEE");
        }else {
            return dateTime.toString("MM.dd EEE");
        }
    }

    public void setNewData(List<DisplayItem> items){
        todoList = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(items)){
            for (DisplayItem item : items) {
                if (!item.isHeader) {
                    todoList.add(item);
                }
            }
        }

        // The count shown is only the non-header items; two headers and five items give "5".
        mTvTodoSizeView.setText(String.format("%s",todoList.size()));

        if (CollectionUtils.isNotEmpty(todoList)){
            DisplayItem firstItem = CollectionUtils.getFirstOrNull(todoList);
            if (firstItem != null){
                // 1、判断是否是闹钟或代办事宜，获取时间、文本内容
                // 2、根据当前日期等数据范围时间格式进行展示
                // 3、根据当前优先级展示优先级标签

                findViewById(R.id.ctv_todo_priority_level_important).setVisibility(GONE);
                findViewById(R.id.ctv_todo_priority_level_urgent).setVisibility(GONE);
                if (firstItem.t.getAlarm() != null){
                    // Alarm text is the date label plus 24-hour time, for example the word for
                    // today, then the weekday, then 08:30.
                    DateTime dateTime = new DateTime(firstItem.t.getTime());
                    mDateTimeTextView.setText(String.format("%s %s",formatDateLabel(dateTime), dateTime.toString("HH:mm")));

                    String content = firstItem.t.getAlarm().getContent();
                    // Text longer than 14 characters is cut to its first 14 plus "...", so 20
                    // characters become 17.
                    if (!TextUtils.isEmpty(content) && content.length() > 14){
                        content = String.format("%s...",content.substring(0,14));
                    }
                    mContentTextView.setText(content);
                }else if (firstItem.t.getTodo() != null){
                    Todo todo = firstItem.t.getTodo();

                    String content = todo.getContent();

                    // Level 1 shows only the important tag, 2 only the urgent tag, and 3 both; any
                    // other value hides both.
                    boolean importantLevelVisible = todo.getPriorityLevel() == 1 || todo.getPriorityLevel() == 3;
                    boolean urgentLevelVisible = todo.getPriorityLevel() == 2 || todo.getPriorityLevel() == 3;
                    findViewById(R.id.ctv_todo_priority_level_important).setVisibility(importantLevelVisible ?VISIBLE : GONE);
                    findViewById(R.id.ctv_todo_priority_level_urgent).setVisibility(urgentLevelVisible ?VISIBLE : GONE);

                    if (todo.getNormalType() != 0){
                        DateTime normalDateTime = new DateTime(todo.getNormalDateTime());
                        String dateText = getTimePeriod(normalDateTime.toLocalTime());
                        if (todo.getNormalType() != 0){
                            int type = todo.getNormalType();
                            // Type n selects entry n−1 of the string array, so type 1 is index 0;
                            // this label replaces the time-period text.
                            List<String> data = Arrays.asList(App.getInstance().getResources().getStringArray(R.array.todo_normal_type_dates));
                            dateText = data.get(type - 1);
                        }

                        // Type 3 shows only the array label, with no date label in front.
                        if (todo.getNormalType() == 3){
                            mDateTimeTextView.setText(dateText);
                        }else {
                            mDateTimeTextView.setText(String.format("%s %s",formatDateLabel(normalDateTime), dateText));
                        }
                    }else {
                        // With no preset type, a preset time takes priority over a custom time. If
                        // neither is positive, the date text keeps whatever a previous call set.
                        if (todo.getNormalDateTime() > 0){
                            DateTime normalDateTime = new DateTime(todo.getNormalDateTime());
                            String dateText = getTimePeriod(normalDateTime.toLocalTime());
                            mDateTimeTextView.setText(String.format("%s %s",formatDateLabel(normalDateTime), dateText));
                        }else if (todo.getCustomDateTime() > 0){
                            DateTime customDateTimeTextView = new DateTime(todo.getCustomDateTime());
                            String dateText = customDateTimeTextView.toString("HH:mm");
                            mDateTimeTextView.setText(String.format("%s %s",formatDateLabel(customDateTimeTextView), dateText));
                        }
                    }

                    if (!TextUtils.isEmpty(content) && content.length() > 14){
                        content = String.format("%s...",content.substring(0,14));
                    }
                    mContentTextView.setText(content);
                }
            }

            // The summary block is shown for 500ms by ViewFadeUtils and is made clickable to open
            // the first item.
            ViewFadeUtils.showForDuration(mSectionContentItemView,500);
            mDateTimeTextView.setVisibility(VISIBLE);
            mContentTextView.setVisibility(VISIBLE);
            mRippleAnimView.setVisibility(VISIBLE);
            mSectionContentItemView.setOnClickListener(this::onPrimaryTodoClick);
        }else {
            ViewFadeUtils.hide(mSectionContentItemView);
            findViewById(R.id.ctv_todo_priority_level_important).setVisibility(GONE);
            findViewById(R.id.ctv_todo_priority_level_urgent).setVisibility(GONE);
            mDateTimeTextView.setVisibility(GONE);
            mContentTextView.setVisibility(GONE);
            mRippleAnimView.setVisibility(GONE);
            // Clearing the listener stops onPrimaryTodoClick from reading index 0 of an empty
            // list.
            mSectionContentItemView.setOnClickListener(null);
        }

        if (todoAdapter != null) {
            todoAdapter.setNewData(todoList);
        }
    }

    /**
     * Receives the position and item for taps on the summary and on popup rows.
     */
    public void setOnItemClickAction(Action2<Integer, DisplayItem> itemClickAction) {
        this.itemClickAction = itemClickAction;
    }

    /**
     * Called after an item has been marked checked and the list redrawn.
     */
    public void setOnItemChooseCheckedAction(Action2<Integer, DisplayItem> itemChooseCheckedAction) {
        this.itemChooseCheckedAction = itemChooseCheckedAction;
    }
}
