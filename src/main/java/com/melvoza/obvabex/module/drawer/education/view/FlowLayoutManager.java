/*
 * A RecyclerView layout manager that places items left to right and wraps to a new row when the
 * next item would pass the content width. onLayoutChildren measures every item and stores its
 * rectangle in itemRects. It groups items into FlowLine rows, and finishLine centres shorter items
 * vertically within their row. totalHeight limits how far scrollVerticallyBy can move
 * scrollOffset. fillOrRecycle attaches and lays out the views of rows that overlap the scrolled
 * viewport and removes the views of other rows. SpacingDecoration gives every item the same inset
 * on all four sides.
 */
package com.melvoza.obvabex.module.drawer.education.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private int layoutWidth;
    private int contentWidth;
    private int contentLeft;
    private int contentRight;
    private int contentTop;
    private int scrollOffset = 0;
    private int totalHeight = 0;

    private FlowLine currentLine = new FlowLine();
    private List<FlowLine> lines = new ArrayList<>();
    private SparseArray<Rect> itemRects = new SparseArray<>();

    public FlowLayoutManager() {
        // Lets RecyclerView size itself from this layout when its own size is wrap_content.
        this.setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //若没有Item，则界面全部清空
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            // Returns to the top of the list before the next layout pass.
            scrollOffset = 0;
            return;
        }
        //跳过preLayout，preLayout主要用于支持动画
        if (getChildCount() == 0 /*scrap view*/ && state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        //如果当前子view数量为0，则计算布局宽度、高度以及摆放子控件的辅助变量等等
        if (getChildCount() == 0) {
            layoutWidth = getWidth();
            contentLeft = getPaddingLeft();
            contentRight = getPaddingRight();
            contentTop = getPaddingTop();
            contentWidth = layoutWidth - contentLeft - contentRight;
        }
        totalHeight = 0;
        int left = 0, top = contentTop;
        int curMaxHeight = 0;
        currentLine = new FlowLine();
        lines.clear();
        itemRects.clear();
        //先回收所有的子View，后面再重新layout
        removeAllViews();
        //遍历Items
        for (int i = 0; i < getItemCount(); i++) {
            // A view is fetched for every item, not just the visible ones, and the FlowItem holds
            // on to it, so each row can be re-added later without binding again. GONE items are
            // skipped and belong to no row.
            View child = recycler.getViewForPosition(i);
            int visibility = child.getVisibility();
            if (visibility == View.GONE) continue;
            measureChildWithMargins(child, 0, 0);
            int childWidth = getDecoratedMeasuredWidth(child);
            int childHeight = getDecoratedMeasuredHeight(child);
            // left is measured from contentLeft. An item wider than contentWidth always takes the
            // else branch. If it is the first item, that closes an empty row of height 0.
            if (left + childWidth <= contentWidth) {
                int childLeft = contentLeft + left;
                Rect frame = itemRects.get(i);
                if (frame == null) frame = new Rect();
                frame.set(childLeft, top, childLeft + childWidth, top + childHeight);
                itemRects.put(i, frame);
                left += childWidth;
                //每一个item都记录自己的高度，一行最终取决于行中最高的Item
                curMaxHeight = Math.max(curMaxHeight, childHeight);
                //在这里记录当前行
                currentLine.addItem(new FlowItem(childHeight, child, frame));
                currentLine.setTop(top);
                currentLine.setHeight(curMaxHeight);
            } else {
                //需要换行，记录当前行
                finishLine();
                // The previous row's tallest height moves the next row down. For example, a row at
                // top 20 with max height 50 starts the next row at 70.
                top = top + curMaxHeight;
                totalHeight += curMaxHeight;
                left = contentLeft;
                curMaxHeight = 0;
                Rect frame = itemRects.get(i);
                if (frame == null) frame = new Rect();
                frame.set(left, top, left + childWidth, top + childHeight);
                itemRects.put(i, frame);
                // In the new row, left again becomes relative to contentLeft, measured from the
                // wrapped item's right edge.
                left = childWidth;
                curMaxHeight = childHeight;
                //在这里记录当前行
                currentLine.addItem(new FlowItem(childHeight, child, frame));
                currentLine.setTop(top);
                currentLine.setHeight(curMaxHeight);
            }
        }
        // The final line is closed and its height added, even when the last item is GONE.
        finishLine();
        totalHeight += curMaxHeight;
        //如果所有子View的高度和没有填满RecyclerView的高度，则将高度设置为RecyclerView的高度
        totalHeight = Math.max(totalHeight, getAvailableHeight());
        //布局可见的行，移除不可见的行
        fillOrRecycle(recycler, state);
    }

    private void finishLine() {
        List<FlowItem> items = currentLine.items;
        for (int i = 0; i < items.size(); i++) {
            FlowItem item = items.get(i);
            View view = item.view;
            int pos = getPosition(view);
            float top = itemRects.get(pos).top;
            // The target top is the row top plus half the height difference. For a row at 100 with
            // height 60, a 40-high item moves to top 110 with bottom 150. The Rect is updated in
            // place, so itemRects and the FlowItem stay in step.
            if (top < currentLine.top + (currentLine.height - items.get(i).height) / 2) {
                Rect frame = itemRects.get(pos);
                if (frame == null) frame = new Rect();
                frame.set(itemRects.get(pos).left, (int) (currentLine.top + (currentLine.height - items.get(i).height) / 2), itemRects.get(pos).right, (int) (currentLine.top + (currentLine.height - items.get(i).height) / 2 + getDecoratedMeasuredHeight(view)));
                itemRects.put(pos, frame);
                item.setRect(frame);
                items.set(i, item);
            }
        }
        currentLine.items = items;
        // Rows are appended from top to bottom. The new FlowLine ensures later items never land in
        // a row that is already closed.
        lines.add(currentLine);
        currentLine = new FlowLine();
    }

    private int getAvailableHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Keeps scrollOffset within 0 to totalHeight minus the available height. With totalHeight
        // 1000, available 600, offset 350 and dy 100, dy is clamped to 50 and the offset becomes
        // 400. The returned value is the distance actually scrolled.
        if (scrollOffset + dy < 0) dy = -scrollOffset;
        else if (scrollOffset + dy > totalHeight - getAvailableHeight()) {
            dy = totalHeight - getAvailableHeight() - scrollOffset;
        }
        scrollOffset += dy;
        offsetChildrenVertical(-dy);
        fillOrRecycle(recycler, state);
        return dy;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    private void fillOrRecycle(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) return;
        // The viewport is expressed in content coordinates, the same ones the row tops use, by
        // adding scrollOffset.
        Rect visibleRect = new Rect(getPaddingLeft(),
                getPaddingTop() + scrollOffset,
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() + scrollOffset);
        for (int i = 0; i < lines.size(); i++) {
            FlowLine line = lines.get(i);
            float lineTop = line.top;
            float lineBottom = line.height + lineTop;
            // A line is laid out only if it overlaps the visible area. A line that just touches an
            // edge is removed; its views stay bound to their items for when it shows again.
            if (lineTop < visibleRect.bottom && visibleRect.top < lineBottom) {
                List<FlowItem> items = line.items;
                for (int j = 0; j < items.size(); j++) {
                    View child = items.get(j).view;
                    measureChildWithMargins(child, 0, 0);
                    addView(child);
                    Rect frame = items.get(j).rect;
                    //将这个item布局出来
                    layoutDecoratedWithMargins(child,
                            frame.left,
                            frame.top - scrollOffset,
                            frame.right,
                            frame.bottom - scrollOffset);
                }
            } else {
                List<FlowItem> items = line.items;
                for (int j = 0; j < items.size(); j++) {
                    removeView(items.get(j).view);
                }
            }
        }
    }

    public class FlowLine {
        List<FlowLayoutManager.FlowItem> items = new ArrayList<>();
        float height, top;

        public void addItem(FlowLayoutManager.FlowItem item) {
            items.add(item);
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    public class FlowItem {
        int height;
        View view;
        Rect rect;

        public FlowItem(int height, View view, Rect rect) {
            this.height = height;
            this.view = view;
            this.rect = rect;
        }

        public void setRect(Rect rect) {
            this.rect = rect;
        }
    }

    /**
     * Because every side gets the spacing, neighbouring items end up 2*spacing apart. The
     * decorated sizes used above already include it.
     */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = spacing;
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }
}
