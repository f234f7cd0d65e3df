/*
 * Lays out alarm popup cards as a centered stack of at most four, with the first item on top at
 * full size and later cards scaled down and shifted lower. Only the top card gets a touch
 * listener, and a finger-down on it hands its holder to the ItemTouchHelper to start a swipe. Both
 * constructor arguments are required and checked for null.
 */
package com.melvoza.obvabex.module.alarm.v2.widget;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

public class AlarmPopLayoutManager extends RecyclerView.LayoutManager {
  private RecyclerView recyclerView;
  private ItemTouchHelper itemTouchHelper;

  public AlarmPopLayoutManager(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
    this.recyclerView = Preconditions.checkNotNull(recyclerView, "recyclerView == null");
    this.itemTouchHelper = Preconditions.checkNotNull(itemTouchHelper, "itemTouchHelper == null");
  }

  @Override
  public RecyclerView.LayoutParams generateDefaultLayoutParams() {
    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    // Every attached view is scrapped first, so each layout pass rebuilds the stack from the
    // adapter.
    detachAndScrapAttachedViews(recycler);

    //最多布局4张卡片，第4张叠在第3张之后；无数据时让children为0
    int lastPosition = getItemCount() > 3 ? 3 : getItemCount() - 1;
    // Cards are added from the back of the stack to the front, so position 0 is added last and
    // drawn above the others.
    for (int i = lastPosition; i >= 0; i--) {
      View child = recycler.getViewForPosition(i);
      addView(child);
      measureChildWithMargins(child, 0, 0);

      // Splitting the leftover width and height in half centers each card in the RecyclerView.
      int widthSpace = getWidth() - getDecoratedMeasuredWidth(child);
      int heightSpace = getHeight() - getDecoratedMeasuredHeight(child);
      layoutDecoratedWithMargins(child, widthSpace / 2, heightSpace / 2,
        widthSpace / 2 + getDecoratedMeasuredWidth(child),
        heightSpace / 2 + getDecoratedMeasuredHeight(child));

      if (i == 3) {
        // The fourth card reuses the third card's values: for a 280px-tall card both get scale 0.8
        // and 2*280/14 = 40px of drop, so the fourth stays hidden behind the third, while the
        // second gets 0.9 and 20px.
        float ratio = 1.0F - (i - 1) * 0.1F;
        child.setScaleX(ratio);
        child.setScaleY(ratio);
        child.setTranslationY((i - 1) * child.getMeasuredHeight() / 14);
      } else if (i > 0) {
        float ratio = 1.0F - i * 0.1F;
        child.setScaleX(ratio);
        child.setScaleY(ratio);
        child.setTranslationY(i * child.getMeasuredHeight() / 14);
      } else {
        child.setOnTouchListener(touchListener);
      }
    }
  }

  private View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(v);
      switch (MotionEventCompat.getActionMasked(event)) {
        case MotionEvent.ACTION_DOWN:
          //在手指按下的时候交给ItemTouchHelper进行处理
          itemTouchHelper.startSwipe(childViewHolder);
          break;
        default:
          break;
      }
      // Returning false lets the event continue to the view's own handling after the swipe has
      // been started.
      return false;
    }
  };
}
