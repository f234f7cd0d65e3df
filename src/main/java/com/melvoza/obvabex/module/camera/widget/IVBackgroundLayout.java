/*
 * Shows an image file as a vertical stack of ImageViews. Each strip is decoded separately with
 * BitmapRegionDecoder, so the whole image is never decoded into one bitmap. setImagePath stores
 * the path and, if the file exists, calls displayInStrips. displayInStrips cuts the image into
 * bands one screen-height tall and passes each band to addStripView. addStripView sizes each
 * band's view by the ratio of the image width to the screen width. This class adds strips without
 * removing earlier ones, so a second setImagePath call appends a second set below the first.
 */
package com.melvoza.obvabex.module.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

/**
 * 照片类，用于展示背景的照片，目前采用的是分片展示，以优化背景内存
 *
 */
public class IVBackgroundLayout extends LinearLayout {

  /**
   * Read only by displayInStrips; it is set on every setImagePath call, even when the file is
   * missing.
   */
  private String imagePath;

  public IVBackgroundLayout(Context context) {
    super(context);
  }

  public IVBackgroundLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public IVBackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  //根据现有的图片缩放比去计算scaledHeight
  private int scaledHeight(int width, int height) {
    //这里还得判断横向图和纵向图的情况的
    float screenWidth = getResources().getDisplayMetrics().widthPixels; //实际手机屏幕宽度

    // Ratio of bitmap width to screen width. A 2160 px wide strip on a 1080 px screen gives 2.0,
    // so a 1920 px tall strip gets a layout height of 960.
    final double COEFFICIENT_ADJUST = width / (screenWidth * 1.0);
    //间接性的影响了图片的展示区域(注意这个值是要随着屏幕的分辨率的大小而改变的)
    //注意这里并没有采用图片的高度作为参考，进行compare，所以可能横滑兄弟控件的时候会存在异常，毕竟横向图和纵向图的比例是不一样的

    return (int) (height / COEFFICIENT_ADJUST);
  }

  //采用分片展示的方式
  private void displayInStrips() {

    BitmapRegionDecoder decoder = null;
    try {
      // If the file can't be opened as an image, the exception is printed and the decoder stays
      // null, so no strips are added.
      decoder = BitmapRegionDecoder.newInstance(imagePath, false);
    } catch (IOException e) {
      e.printStackTrace();
    }


    if (decoder != null) {
      Rect rect = new Rect();
      BitmapFactory.Options option = new BitmapFactory.Options();
      // A sample size of 1 decodes every strip at full resolution.
      option.inSampleSize = 1;

      int width = decoder.getWidth();
      int height = decoder.getHeight();
      float screenHeight = getResources().getDisplayMetrics().heightPixels;//实际手机屏幕高度
      // Image height in screen heights. A 4000 px image on a 1920 px screen gives about 2.083, so
      // two full strips are decoded plus a remainder.
      float scale = height / screenHeight;
      int sectionCount = (int) Math.floor(scale);
      float y = 0.0f;
      // The body advances y to the strip's bottom, and the update step sets it again from i. For 2
      // sections the rects are [0,1920) and [1920,3840), and y ends at 3840.
      for (int i = 0; i < sectionCount; i++, y = i * screenHeight) {
        rect.left = 0;
        rect.top = (int) y;
        rect.right = width;
        rect.bottom = (int) (y += screenHeight);

        Bitmap bitmap = decoder.decodeRegion(rect, option);
        addStripView(bitmap);
      }
      // The remainder strip starts where the loop stopped. In the example it covers 3840 to about
      // 4000; the float product can truncate to a pixel less. An image shorter than the screen has
      // no full sections, so this single strip covers it from 0.
      float dis = scale - sectionCount;
      if (dis > 0) {
        rect.left = 0;
        rect.top = (int) y;
        rect.right = width;
        rect.bottom = (int) (y + screenHeight * dis);

        Bitmap bitmap = decoder.decodeRegion(rect, option);
        addStripView(bitmap);

      }

      // Frees the decoder. The strips already decoded are separate bitmaps held by their
      // ImageViews.
      decoder.recycle();
    }

  }

  //将加载出来的bitmap添加到层中
  public void addStripView(Bitmap bitmap) {

    ImageView iv = new ImageView(getContext());
    iv.setAdjustViewBounds(true); //如果为true，则设置ImageView调整其边界以保持其内容的纵横比
    // The view height follows the screen-width ratio, not the strip's own aspect ratio.
    int layoutHeight = scaledHeight(bitmap.getWidth(), bitmap.getHeight());
    LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
        layoutHeight);
    iv.setLayoutParams(params);
    iv.setImageBitmap(bitmap);

    addView(iv);

  }

  public void setImagePath(String imagePath) {
    this.imagePath = imagePath;
    // A missing file still sets imagePath but shows nothing.
    if (new File(imagePath).exists()) {
      displayInStrips();
    }
  }


}
