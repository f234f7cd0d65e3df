/*
 * RelativeLayout that holds the item views placed over the background. Its addView,
 * bringChildToFront and generateLayoutParams overrides only pass through to RelativeLayout.
 * removeChildView removes an element by treating it as a View. A deprecated listener hook reports
 * clicks on the container itself.
 */
package com.melvoza.obvabex.module.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import camera.element.IVBoundElement;

/**
 * 背景被独立开出去，剩下的焦点由该容器进行托管
 * 采用relativeLayout
 *
 */
public class IVContainer extends RelativeLayout {

  /**
   * 层容器监听
   *
   * @deprecated
   */
  @Deprecated
  public interface OnContainerListener {

    /**
     * Receives the container, not the view that was tapped.
     */
    void onContainerClick(IVContainer child);
  }

  public IVContainer(Context context) {
    super(context);
    init();
  }

  public IVContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();

  }

  public IVContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }


  private void init() {


  }

  /**
   * The view argument is ignored; the listener always gets this container.
   */
  private void notifyListener(OnContainerListener listener, View view) {
    listener.onContainerClick(this);
  }

  /**
   * @Deprecated 父类的点击事件由子类消费掉了，所以没有触发；惊奇的发现，之前的代码没有导致捕获不到事件，点击事件还是可以继续向上传递的；
   */

  @Deprecated
  public void setOnContainerListener(OnContainerListener listener) {

    if (listener != null) {
      // Also makes the container clickable. A null listener leaves any earlier click listener in
      // place.
      this.setOnClickListener((v) -> notifyListener(listener, v));

    }

  }


  @Override
  public void addView(View child) {
    super.addView(child);
  }

  @Override
  public void addView(View child, int index) {
    super.addView(child, index);
  }

  @Override
  public void addView(View child, ViewGroup.LayoutParams params) {
    super.addView(child, params);
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    super.addView(child, index, params);
  }


  @Override
  public void addView(View child, int width, int height) {
    super.addView(child, width, height);
  }

  @Override
  public void bringChildToFront(View child) {
    super.bringChildToFront(child);
  }

  public void removeChildView(IVBoundElement ivBoundElement) {
    // The element must be a View subclass; otherwise the cast throws ClassCastException.
    super.removeView((View) ivBoundElement);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
    return super.generateLayoutParams(params);
  }
}
