/*
 * Draws a filled circle at the view centre with rings that grow and fade around it. Each onDraw
 * paints the current rings and also advances them, then posts the next redraw about 33 ms later.
 * radii and alphas are parallel lists: index i in both describes one ring, and every add or remove
 * touches both.
 */
package com.melvoza.obvabex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.List;

public class RippleAnimView extends View {

  private Paint corePaint;//画笔

  private int radius      = 100;//内圈大小
  private int spawnLimit  = 80;//产生波纹的限制
  private int frameDelay  = 1000 / 30;//波纹播放问隔 30帧
  private int speed       = 5;//波纹播放速度

  private float centerX;//圆心坐标
  private float centerY;//圆心坐标

  private Paint             ripplePaint;//绘制水波纹的画笔
  private List<Integer>     radii   = new ArrayList<>();//记录水波纹的半径
  private List<Integer>     alphas  = new ArrayList<>();//绘制水波纹的透明度



  public RippleAnimView(Context context) {
    this(context, null);
  }

  public RippleAnimView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }



  public RippleAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    //读取xml中设置的属性
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleAnimView, defStyleAttr, 0);
    //属性 内圈大小
    this.radius = a.getInt(4, radius);
    //属性 产生波纹的限制
    this.spawnLimit = a.getInt(3, spawnLimit);
    //属性 小球颜色
    int circleColor = a.getColor(0, ContextCompat.getColor(context, R.color.colorAccent));
    //属性 波纹颜色
    int annibupleColor = a.getColor(5, ContextCompat.getColor(context, R.color.colorAccent));
    //属性 水波纹速度
    speed = a.getInt(2, speed);
    a.recycle();
    //小球的画笔
    corePaint = new Paint();
    corePaint.setColor(circleColor);//设置小球的颜色
    corePaint.setAntiAlias(true);//抗锯齿

    //默认显示一个波纹
    alphas.add(255);
    // Seeds one ring so the newest-ring check after the draw loop always has an entry to read.
    radii.add(0);

    //波纹画笔
    ripplePaint = new Paint();
    ripplePaint.setAntiAlias(true);
    ripplePaint.setAlpha(255);
    ripplePaint.setColor(annibupleColor);

  }


  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    //调整小球位置中心
    centerX = w / 2;
    centerY = h / 2;
  }


  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Returning here skips postInvalidateDelayed, so no further frame would be scheduled.
    if (radii.size() <= 0) return;
    //画波纹
    for (int i = 0; i < radii.size(); i++) {
      int alpha = alphas.get(i);//透明度
      ripplePaint.setAlpha(alpha);
      int radius = radii.get(i);//半径
      //画一条圆圈
      canvas.drawCircle(centerX, centerY, this.radius + radius, ripplePaint);
      //透明度大于0且小于半径小于300
      if (alpha > 0 && radius < 300) {
        // Alpha never reaches 0: when alpha minus speed would be 0 or less it is pinned at 1. So
        // only the 300 px offset limit stops a ring from growing, which with speed 5 happens after
        // 60 frames.
        alphas.set(i, (alpha - speed > 0 ? alpha - speed : 1));//增大透明度 可以更靠近0
        radii.set(i, radius + speed);//同时 半径取值 不能小于0 否则画不出
      }
    }

    //最后一个波纹画出来的时候，就把spawnLimit控制下
    if (radii.get(radii.size() - 1) > spawnLimit) {
      radii.add(0);
      alphas.add(255);
    }

    //波纹达到8个就删除第一个
    if (radii.size() >= 8) {
      alphas.remove(0);
      radii.remove(0);
    }

    //坐标中心画内圈小球
    canvas.drawCircle(centerX, centerY, radius, corePaint);
    //延迟重绘
    postInvalidateDelayed(frameDelay);
  }
}
