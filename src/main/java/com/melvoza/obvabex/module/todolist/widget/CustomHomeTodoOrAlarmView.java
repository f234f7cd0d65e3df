/*
 * Inflates a card layout with two lists that share one adapter type: one shows every section, the
 * other only the first non-header item. A count line reports how many non-header items come after
 * that first one. setHomeAlarmOrTodoSections fills both lists and the count from one list of
 * items, and the scrolling parent reaches the adapters through the two getters to handle taps.
 */
package com.melvoza.obvabex.module.todolist.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.alarm.adapter.HomeAlarmOrTodoSectionAdapter;

import entity.DisplayItem;

import java.util.List;

import app.display.DisplayUtils;

public class CustomHomeTodoOrAlarmView extends FrameLayout {

    /**
     * Holds the count text; hidden when no items follow the one in the single list.
     */
    ViewGroup countArea;
    /*
    多个任务列表的承载体
     */
    private RecyclerView multipleRecycler;
    /*
    单个任务列表的承载体
     */
    private RecyclerView singleRecycler;

    /**
     * Both adapters are created before the layout is inflated, so the getters return non-null
     * values once construction finishes.
     */
    private HomeAlarmOrTodoSectionAdapter multipleAdapter;
    private HomeAlarmOrTodoSectionAdapter singleAdapter;

    public CustomHomeTodoOrAlarmView(Context context) {
        this(context, null);
    }

    public CustomHomeTodoOrAlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        multipleAdapter = new HomeAlarmOrTodoSectionAdapter();
        singleAdapter = new HomeAlarmOrTodoSectionAdapter();

        // Attaching to this view lets findViewById below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.custom_home_todo_or_alarm_layout, this, true);

        countArea = findViewById(R.id.custom_home_todo_or_alarm_count_area);
        ViewGroup singleContentArea = findViewById(R.id.fl_single_todo_content);
        ViewGroup multipleContentArea = findViewById(R.id.fl_multiple_todo_content);

        multipleRecycler = findViewById(R.id.custom_home_todo_or_alarm_recycle);
        singleRecycler = findViewById(R.id.custom_home_todo_or_alarm_single_recycle);
        multipleRecycler.setAdapter(multipleAdapter);
        singleRecycler.setAdapter(singleAdapter);

        singleRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            int spacing = DisplayUtils.dpToPx(getContext(), 10.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The single card gets 10dp on every side.
                outRect.top = spacing;
                outRect.right = spacing;
                outRect.left = spacing;
                outRect.bottom = spacing;
            }
        });

        multipleRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            int spacing = DisplayUtils.dpToPx(getContext(), 10.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int itemPosition = parent.getChildAdapterPosition(view);
                // Every item gets 10dp at the top, left and right.
                outRect.top = spacing;

                // Only the last item adds bottom spacing, so gaps between items stay at 10dp. With
                // five items, positions 0 to 3 get no bottom spacing and position 4 does.
                if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = spacing;
                }
                outRect.right = outRect.left = spacing;
            }
        });

    }

    /*
       获取多个任务列表的adapter
        */
    public HomeAlarmOrTodoSectionAdapter getMultipleHomeAlarmOrTodoSectionAdapter() {
        return multipleAdapter;
    }

    /*
    获取单个任务列表的adapter
     */
    public HomeAlarmOrTodoSectionAdapter getSingleHomeAlarmOrTodoSectionAdapter() {
        return singleAdapter;
    }

    /*
    multipleAdapter--->当前home页的所有section+数据
    singleAdapter--->当前home页的第一条非标题的数据
    countArea--->当前需要显示的剩余数量区域
     */
    public void setHomeAlarmOrTodoSections(List<DisplayItem> sections) {
        // The multiple list shows the whole list, headers included.
        multipleAdapter.setNewData(sections);
        // Emptied on every call, so with no non-header item the single list shows nothing.
        singleAdapter.setNewData(null);

        // Starting at -1 leaves out the item already shown in the single list. For [header, a, b,
        // header, c] there are three non-headers, so the count is 2.
        int moreItemCount = -1;
        if (sections.size() > 0) {
            // Only the first non-header item is added; the loop stops there.
            for (DisplayItem mAlarmSection : sections) {
                if (!mAlarmSection.isHeader) {
                    singleAdapter.addData(mAlarmSection);
                    break;
                }
            }

            for (DisplayItem mSection : sections) {
                if (!mSection.isHeader) {
                    moreItemCount++;
                }
            }
        }

        // With zero or one non-header item, the count is at most 0 and the count area is hidden.
        if (moreItemCount > 0) {
            countArea.setVisibility(VISIBLE);
            AppCompatTextView countText = countArea.findViewById(R.id.custom_home_todo_or_alarm_count_text);
            countText.setText(String.format("还有%s条", moreItemCount));
        } else {
            countArea.setVisibility(GONE);
        }
    }
}
