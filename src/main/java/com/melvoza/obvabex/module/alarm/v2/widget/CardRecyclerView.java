/*
 * A RecyclerView that keeps the Canvas most recently passed to onDraw so other code can read it
 * through getCanvas.
 */
package com.melvoza.obvabex.module.alarm.v2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CardRecyclerView extends RecyclerView {
  private Canvas canvas;

  public CardRecyclerView(Context context) {
    super(context);
  }

  public CardRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CardRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Returns null until the first onDraw has run.
   */
  public Canvas getCanvas() {
    return canvas;
  }

  @Override
  public void onDraw(Canvas c) {
    canvas = c;
    super.onDraw(c);
  }
}
