/*
 * A finger-drawing canvas. Each touch gesture becomes a smoothed Path that onDraw previews live;
 * on release the path is painted into an off-screen bitmap and recorded, with its own Paint, in
 * strokeHistory. redo moves the newest stroke onto redoHistory and undo moves it back. When a
 * stroke moves, both methods rebuild the bitmap from empty by replaying strokeHistory, since
 * pixels already drawn cannot be taken out. Both constructors cast the context to Activity and
 * size the bitmap to the full display, not to the view.
 */
package com.melvoza.obvabex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 涂鸦组件
 *
 */

public class TuyaView extends View {

  private Bitmap bitmap;//画布缓存

  private Path currentPath;
  private Canvas canvas;
  private Paint bitmapPaint;
  private Paint paint;

  /**
   * These are static, so a change affects every instance the next time resetPaint or initCanvas
   * runs.
   */
  public static int defaultColor = Color.parseColor("#fe0000");
  public static int strokeWidth = 15;

  private float lastX, lastY;

  public TuyaView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    DisplayMetrics dm = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    initCanvas(dm.widthPixels, dm.heightPixels);
  }

  public TuyaView(Context context, AttributeSet attrs) {
    super(context, attrs);
    DisplayMetrics dm = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    initCanvas(dm.widthPixels, dm.heightPixels);
  }

  private int width;
  private int height;

  private void initCanvas(int w, int h) {
    width = w;
    height = h;
    // ARGB_8888 uses four bytes per pixel, so a 1080 by 1920 display makes a bitmap of about 8.3
    // MB.
    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 背景
    canvas = new Canvas(bitmap); // 画布
    bitmapPaint = new Paint(Paint.DITHER_FLAG);// 画笔
    paint = new Paint(); // 画笔
    paint.setAntiAlias(true);
    // 外框形状 STROKE: 只有线条, FILL: 线条内填充颜色, FILL_AND_STROKE: 填色并显示线条
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.ROUND);// 设置矩形边角为圆弧角
    // 画笔帽形状 BUTT: 方形帽, ROUND: 圆形帽, SQUARE: 方形帽并且线长
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(strokeWidth);// 画笔宽度
    paint.setColor(defaultColor);

    strokeHistory = new ArrayList<PathStroke>();
    redoHistory = new ArrayList<PathStroke>();
  }

  private void resetPaint() {
    paint = new Paint(); // 画笔
    paint.setAntiAlias(true);
    // 外框形状 STROKE: 只有线条, FILL: 线条内填充颜色, FILL_AND_STROKE: 填色并显示线条
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.ROUND);// 设置矩形边角为圆弧角
    // 画笔帽形状 BUTT: 方形帽, ROUND: 圆形帽, SQUARE: 方形帽并且线长
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(strokeWidth);// 画笔宽度
    paint.setColor(defaultColor);
  }

  private PathStroke currentStroke;

  /**
   * Each TuyaView keeps its own lists, created when the instance is initialised.
   */
  private List<PathStroke> strokeHistory;
  private List<PathStroke> redoHistory;

  /**
   * Pairs a path with the Paint it was drawn with, so replays keep each stroke's colour and width
   * even after the current paint changes.
   */
  private class PathStroke {
    public Path path;
    public Paint paint;
  }

  // 触摸移动时
  private void touchMove(float x, float y) {
    float dx = Math.abs(x - lastX);
    float dy = Math.abs(lastY - y);
    // Moves under 4 px on both axes are ignored, which thins out points and leaves lastX/lastY at
    // the last accepted point.
    if (dx >= 4 || dy >= 4) {
      // 设置贝塞尔曲线的操作点为起点和终点的一半
      float cx = (x + lastX) / 2;
      float cy = (y + lastY) / 2;
      // 二次贝塞尔，实现平滑曲线；x1,y1为操作点，x2,y2为终点
      currentPath.quadTo(lastX, lastY, cx, cy);
      lastX = x;
      lastY = y;
    }
  }

  // 触摸按下时
  private void touchDown(float x, float y) {
    currentPath.moveTo(x, y);
    lastX = x;
    lastY = y;
  }

  // 触摸松开时
  private void touchUp() {
    // Closes the gap from the last midpoint to the last accepted touch point before the path is
    // committed to the bitmap.
    currentPath.lineTo(lastX, lastY);
    // canvas写入路径
    canvas.drawPath(currentPath, paint);
    strokeHistory.add(currentStroke);
    // Clearing the path stops onDraw from drawing the finished stroke a second time over the
    // bitmap.
    currentPath = null;
  }

  // 清屏
  public void clear() throws UnsupportedOperationException {
    strokeHistory.clear();
    redoHistory.clear();
    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    canvas.setBitmap(bitmap);
    invalidate();
  }

  // 是否能撤销
  public boolean canUndo() {
    // 假如步骤数大于0，表示可以撤销
    return strokeHistory.size() > 0;
  }


  // 恢复最近一次被移除的笔画，返回剩余可恢复的数量
  public int undo() {

    // With nothing to restore, returns 0 without touching the bitmap.
    if (redoHistory.size() < 1) return redoHistory.size();

    // The bitmap is recreated empty so the loop below can draw every stroke in strokeHistory onto
    // it, including the restored one.
    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    canvas.setBitmap(bitmap);

    if (redoHistory != null && redoHistory.size() > 0) {
      PathStroke pathStroke = redoHistory.get(redoHistory.size() - 1);
      strokeHistory.add(pathStroke);
      redoHistory.remove(redoHistory.size() - 1);
      Iterator<PathStroke> it = strokeHistory.iterator();
      while (it.hasNext()) {
        pathStroke = it.next();
        canvas.drawPath(pathStroke.path, pathStroke.paint);
      }
      invalidate();
    }
    return redoHistory.size();
  }

  // 正常view改造成可以绘画的view，要重写onDraw、onTouchEvent
  @Override
  public void onDraw(Canvas canvas) {
    canvas.drawColor(getResources().getColor(R.color.white)); // 背景色
    canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    if (currentPath != null) {
      canvas.drawPath(currentPath, paint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Each gesture gets a fresh Paint, so earlier PathStrokes keep their own paints unchanged.
        // A Paint passed to setPaint is replaced here.
        resetPaint();
        // Starting a new stroke discards every stroke that undo could have restored.
        redoHistory = new ArrayList<PathStroke>();
        currentPath = new Path();
        currentStroke = new PathStroke();
        currentStroke.path = currentPath;
        currentStroke.paint = paint;
        touchDown(x, y);
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE:
        touchMove(x, y);
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
        touchUp();
        invalidate();
        break;
    }
    return true;
  }

  // 取得当前笔类
  public Paint getPaint() {
    return paint;
  }

  // 设置笔类
  public void setPaint(Paint setpaint) {
    paint = setpaint;
  }

  // 移除最后一笔并重绘，返回剩余笔画数量；没有笔画时返回-1
  public int redo() {

    // Starts from an empty bitmap; the loop below repaints all strokes except the one just moved
    // to redoHistory.
    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    canvas.setBitmap(bitmap);

    if (strokeHistory != null && strokeHistory.size() > 0) {
      PathStroke pathStroke = strokeHistory.get(strokeHistory.size() - 1);
      redoHistory.add(pathStroke);
      strokeHistory.remove(strokeHistory.size() - 1);
      Iterator<PathStroke> it = strokeHistory.iterator();
      while (it.hasNext()) {
        pathStroke = it.next();
        canvas.drawPath(pathStroke.path, pathStroke.paint);
      }
      invalidate();
    } else {

      return -1;
    }
    return strokeHistory.size();
  }
}
