/*
 * Reports changes in the height the parent offers, while its own content keeps laying out at its
 * first height. onSizeChanged records the first height once. From then on every onMeasure logs the
 * offered height but measures with initialHeight in the offered mode. onLayout compares the first
 * and last heights logged since the previous layout, picks one of three callbacks and clears the
 * log.
 */
package com.melvoza.obvabex.module.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

  /**
   * 监听高度变化的布局
   */
  public class ResizeLayout extends RelativeLayout {

      private int initialHeight = 0;
      private OnResizeListener listener;
      private ArrayList<Integer> heightHistory = new ArrayList<Integer>();

      public ResizeLayout(Context context, AttributeSet attrs) {
          super(context, attrs);
      }

      /**
       * 解析SIZE
       * @param measureSpec MeasureSpec
       * @return int
       */
      private int resolveSize(int measureSpec) {
          int mode = MeasureSpec.getMode(measureSpec);
          int size = MeasureSpec.getSize(measureSpec);

          int result = 0;
          switch (mode) {
              case MeasureSpec.AT_MOST:
                  result = size;
                  break;
              case MeasureSpec.EXACTLY:
                  result = size;
                  break;
              default:
                  break;
          }
          return result;
      }

      @Override
      protected void onLayout(boolean changed, int l, int t, int r, int b) {
          super.onLayout(changed, l, t, r, b);
          // At least two measure passes are needed since the previous layout; with fewer, the log
          // is just dropped. resizeHeight is positive when the height shrank. Example: with an
          // initial height of 1800 and a log of [1800, 1100], the first entry equals the initial
          // height, so onBottomResized(700) is called. With [1100, 1800], onTopResized(0) is
          // called.
          if (heightHistory.size() >= 2) {
              int firstHeight = heightHistory.get(0);
              int lastHeight = heightHistory.get(heightHistory.size() - 1);
              int resizeHeight = initialHeight - lastHeight;
              if (firstHeight == initialHeight) {
                  if (listener != null)
                      listener.onBottomResized(resizeHeight);
              } else if (lastHeight == initialHeight) {
                  if (listener != null)
                      listener.onTopResized(resizeHeight);
              } else {
                  if (listener != null)
                      listener.onBothResized(resizeHeight);
              }
              heightHistory.clear();

          } else {
              heightHistory.clear();
          }
      }

      @Override
      protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          int specHeightSize = resolveSize(heightMeasureSpec);
          heightHistory.add(specHeightSize);
          // Keeps the parent's mode but swaps in the first height, so the children do not reflow
          // when the offered height changes.
          if (initialHeight != 0) {
              int mode = MeasureSpec.getMode(heightMeasureSpec);
              super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(initialHeight, mode));
          } else {
              super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          }
      }

      @Override
      protected void onSizeChanged(int w, int h, int oldw, int oldh) {
          // Only the first non-zero size is kept; later changes are ignored, so the comparisons in
          // onLayout stay against that size.
          if (initialHeight == 0)
              initialHeight = h;
      }


      public void setOnResizeListener(OnResizeListener l) {
          listener = l;
      }

      public interface OnResizeListener {
          /**
           * top尺寸改变时的回调
           */
          void onTopResized(int height);
          /**
           * bottom尺寸改变时的回调
           */
          void onBottomResized(int height);
          /**
           * top/bottom共同的尺寸改变时的回调
           */
          void onBothResized(int height);
      }
  }
