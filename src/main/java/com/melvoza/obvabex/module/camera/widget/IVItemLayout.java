/*
 * Shows one image inside a bordered frame, with a shape overlay that appears only for half-size
 * and square styles. initContent works out every candidate size from the screen width, margin,
 * padding and border, and builds the frame, photo view and overlay. setLayoutStyle then picks one
 * size and RelativeLayout rules by style number. Images are loaded with Glide from the local
 * resource directory when the named file is readable, and otherwise from the remote base URL.
 * Memory and disk caching are both turned off. layoutFormat holds the style and image names.
 * setBoundsVisible switches whether the photo view takes touches.
 */
package com.melvoza.obvabex.module.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import config.ApiConfig;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.model.IVContentItem;
import com.melvoza.obvabex.module.camera.model.LayoutFormat;
import com.melvoza.obvabex.module.camera.widget.base.BaseItemView;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.display.DisplayUtils;

/**
 * 层_图片
 *
 */
public class IVItemLayout extends BaseItemView {

  /**
   * Assigned only by the lock constructor and setLayoutFormat. getLayoutStyle, applyContentItem
   * and setLayoutStyle read it, so one of those must run first.
   */
  private LayoutFormat layoutFormat;

  /**
   * Static, so every instance shares it; it holds the pixel count that DisplayUtils gives for 1
   * dp.
   */
  private static int density;
  private FrameLayout imageContainer;
  private MyPhotoView imageView; //照片展示画操作的区域
  private AppCompatImageView lockIcon; //图片形状层

  /**
   * The size fields below are computed in initContent and read by setLayoutStyle.
   */
  private int squareHeight; //宽高一致的方形
  private int squareWidth;
  private int sideHeight; //左右的长方形高
  private int narrowWidth; //狭窄的宽，即适用于左右的长方形的宽
  private FrameLayout.LayoutParams imageParams;
  private int fullHeight; //单栏的高
  private int fullWidth; //单栏的宽
  private int halfHeight; //双栏的高
  private int halfWidth; //双栏的宽

  /**
   * Equals density divided by scale and truncated; a density of 3 with a scale of 2 gives 1.
   */
  private int borderWidth; //边框宽，需要根据密度重新换算的

  public IVItemLayout(Context context) {
    super(context);


  }

  public IVItemLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

  }

  public IVItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /*加锁层，提供一个特定的构造方法*/
  public IVItemLayout(Context context, boolean lock) {
    super(context, lock);

    // layoutFormat is created only when ivContentItem was still null here; if the base already set
    // ivContentItem, layoutFormat stays null until setLayoutFormat.
    if (ivContentItem == null) {
      ivContentItem = new IVContentItem();
      layoutFormat = new LayoutFormat();
    }
    ivContentItem.setType("lock_image");
  }

  public int getLayoutStyle() {
    return layoutFormat.getLayoutStyle();
  }

  public LayoutFormat getLayoutFormat() {
    return layoutFormat;
  }

  public Bitmap getVisibleRectangleBitmap() {
    // Returns the drawing cache of the photo view, so it holds what is currently drawn, including
    // any CENTER_CROP cropping.
    imageView.buildDrawingCache();
    return imageView.getDrawingCache();
  }

  @Override
  public void applyContentItem(IVContentItem item) {
    //先判断本地是否有这个资源
    if (!TextUtils.isEmpty(layoutFormat.getImageName())) { //格式中的名称是有携带后缀的，针对本地防御
      // The stored image name includes its extension, so it is joined directly to the resource
      // directory.
      String resPath = FileUtils.getResourceDir() + File.separator + layoutFormat.getImageName();
      if (FileUtils.isFileReadable(resPath)) {
        setImagePath(layoutFormat.getImageName());
      } else {
        setImageUrl(layoutFormat.getImageUrl());
      }
    }
    // The Glide loads above finish asynchronously, so the base class applies the item before the
    // bitmap is shown.
    super.applyContentItem(item);

  }

  @Override
  protected void initContent() {

    density = DisplayUtils.dp2px(getContext(), 1.0f);

    paramsWidth = DisplayUtils.getScreenWidth(getContext());

    // scale and margin/padding belong to the base view; border, margin and padding are each taken
    // off twice, once per side.
    borderWidth = (int) (density / scale);
    int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());


    itemParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);

    //下面先把图片数据准备好，到时再给imageView注入参数
    fullWidth = (int) (paramsWidth / 1.0 - margin * 2 - padding * 2 - borderWidth * 2);

    // With fullWidth 1034, the product is 1034 × 1.236 × 0.618 ≈ 789.8, which rounds to 790. A 72
    // px status bar then leaves 718.
    fullHeight = Math.round(fullWidth * 1.236f * 0.618f) - statusBarHeight;

    // Half and square use the same formula, so both are square; 1080 / 1.5 = 720, minus 46, gives
    // 674.
    halfWidth = Math.round(paramsWidth / 1.5f - margin * 2 - padding * 2 - borderWidth * 2);
    halfHeight = Math
        .round(paramsWidth / 1.5f - margin * 2 - padding * 2 - borderWidth * 2);

    // Narrow width for the side styles: 1080 / 1.7 ≈ 635.3, minus 46, rounds to 589.
    narrowWidth = Math.round(paramsWidth / 1.7f - margin * 2 - padding * 2 - borderWidth * 2);
    // Holds MATCH_PARENT until setLeftOrRightRectangleHeight supplies a pixel height; styles 5 and
    // 6 subtract the margins from it.
    sideHeight = LayoutParams.MATCH_PARENT;

    squareWidth = Math.round(paramsWidth / 1.5f - margin * 2 - padding * 2 - borderWidth * 2);
    squareHeight = Math.round(paramsWidth / 1.5f - margin * 2 - padding * 2 - borderWidth * 2);

    //正式开始添加

    imageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    // Insets the image by borderWidth on every side inside its frame.
    imageParams.leftMargin = borderWidth;
    imageParams.rightMargin = borderWidth;
    imageParams.topMargin = borderWidth;
    imageParams.bottomMargin = borderWidth;

    // The image and the overlay share this frame, so the overlay can be sized over the image.
    imageContainer = new FrameLayout(getContext());

    imageView = new MyPhotoView(getContext());
    imageView.setLayoutParams(imageParams);

    lockIcon = new AppCompatImageView(getContext());
    lockIcon.setBackgroundResource(R.drawable.ic_camera_image_shape);
    lockIcon.setClickable(false);
    lockIcon.setVisibility(GONE);
    FrameLayout.LayoutParams lockParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    lockParams.leftMargin = borderWidth;
    lockParams.rightMargin = borderWidth;
    lockParams.topMargin = borderWidth;
    lockParams.bottomMargin = borderWidth;
    lockIcon.setLayoutParams(lockParams);


    // CENTER_CROP fills whatever size the style picks, cropping the overflow.
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // The photo view stays inert until setBoundsVisible(true).
    imageView.setClickable(false); //默认关闭点击事件监听器
    imageView.setEnabled(false);

    // The overlay is added second, so it draws above the image.
    imageContainer.addView(imageView);
    imageContainer.addView(lockIcon);

    addContentViewWithParams(imageContainer, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT));

  }

  private void setImageUrl(String url) {
    // Calls made before initContent has built imageView are ignored.
    if (!TextUtils.isEmpty(url) && imageView != null) { //需要等初始化完成才行啊

      url = ApiConfig.RESOURCE_BASE_URL + "/" + url;
      // Caching is off, so each call fetches the image again; the bitmap is set only when the load
      // completes.
      GlideKt.withContext(getContext()).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
          .skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> imageTransition) {
          imageView.setImageBitmap(bitmap);
        }
      });
      // Runs right away, before the bitmap arrives.
      imageView.setLayoutParams(imageParams);
    }
  }

  @Override
  public void setBoundsVisible(boolean isShown) {
    super.setBoundsVisible(isShown);

    // Enabled and clickable only while the bounds are shown. setAllowParentInterceptOnEdge is
    // flipped the opposite way, so the parent may take edge drags only while the bounds are
    // hidden.
    if (isShown) {
      imageView.setClickable(true); //显示图框的时候，才给处理啊
      imageView.setEnabled(true);
      imageView.setAllowParentInterceptOnEdge(false);

    } else {
      imageView.setClickable(false); //确保非图框的情况下，滑轮不会给这个View
      imageView.setEnabled(false);
      imageView.setAllowParentInterceptOnEdge(true); //便于滑轮切换

    }
  }

  public void setImagePath(String path) {
    //添加解析图片
    if (!TextUtils.isEmpty(path) && imageView != null) { //需要等初始化完成才行啊
      path = "file://" + FileUtils.getResourceDir() + File.separator + path;
      GlideKt.withContext(getContext()).asBitmap().load(path).diskCacheStrategy(DiskCacheStrategy.NONE)
          .skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> imageTransition) {
          imageView.setImageBitmap(bitmap);
        }
      });
    }
  }

  public void setLayoutFormat(LayoutFormat layoutFormat) {
    this.layoutFormat = layoutFormat;
    // Uses the same local-first lookup as applyContentItem; the format argument must not be null.
    if (!TextUtils.isEmpty(layoutFormat.getImageName())) {
      String path = FileUtils.getResourceDir() + File.separator + this.layoutFormat.getImageName();
      if (FileUtils.isFileReadable(path)) {
        setImagePath(this.layoutFormat.getImageName());
      } else {
        setImageUrl(this.layoutFormat.getImageUrl());
      }
    }
  }

  public void setLayoutStyle(int style) { //照片的样式
    layoutFormat.setLayoutStyle(style);

    //定义 RelativeLayout的位置
    RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    // Styles run from 1 to 8. Any other value only drops the positioning rules and keeps the
    // current image size. Half and square styles show the lock shape, sized to match the image.
    // The horizontal offset that styles 6 and 8 set is cleared first, so no style keeps it.
    ViewHelper.setTranslationX(this, 0);
    switch (style) {
      case 1: //位于头部
        relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        imageParams.width = fullWidth;
        imageParams.height = fullHeight; //最大高度由这里调整
        lockIcon.setVisibility(GONE);
        break;
      case 2:  //位于头部，居中
        relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP); //根据顶置
        relativeLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL); //居中绑定

        imageParams.width = halfWidth;
        imageParams.height = halfHeight;
        // The overlay's layout params are changed in place to match the image size.
        lockIcon.getLayoutParams().width = imageParams.width;
        lockIcon.getLayoutParams().height = imageParams.height;

        lockIcon.setVisibility(VISIBLE);

        break;
      case 3: //位于尾部
        relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        imageParams.width = fullWidth;
        imageParams.height = fullHeight;
        lockIcon.setVisibility(GONE);

        break;
      case 4: //位于尾部，居中
        relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL); //居中绑定

        imageParams.width = halfWidth;
        imageParams.height = halfHeight;
        lockIcon.getLayoutParams().width = imageParams.width;
        lockIcon.getLayoutParams().height = imageParams.height;
        lockIcon.setVisibility(VISIBLE);

        break;
      case 5:  //左边一栏
        relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        imageParams.width = narrowWidth;
        // Example: sideHeight 1200 with 46 px of margins gives 1154.
        imageParams.height = (int) (sideHeight - margin * 2 - padding * 2 - borderWidth * 2);
        lockIcon.setVisibility(GONE);
        break;
      case 6: //右边一栏
        relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Example offset: 1080 − (589 + 46) = 445 px.
        imageParams.width = narrowWidth;
        imageParams.height = (int) (sideHeight - margin * 2 - padding * 2 - borderWidth * 2);
        lockIcon.setVisibility(GONE);

        // The container lays the item out at its left edge, so this offset puts the item's right
        // edge at paramsWidth, whatever the left edge was before. Style 8 does the same with the
        // square width.
        ViewHelper.setTranslationX(this, paramsWidth - (narrowWidth + margin * 2 + padding * 2
            + borderWidth * 2));
        break;
      case 7: //垂直居中，放在左边
        relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);

        imageParams.width = squareWidth;
        imageParams.height = squareHeight;
        lockIcon.getLayoutParams().width = imageParams.width;
        lockIcon.getLayoutParams().height = imageParams.height;
        lockIcon.setVisibility(VISIBLE);
        break;
      case 8: //垂直居中，放在右边
        relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);

        imageParams.width = squareWidth;
        imageParams.height = squareHeight;
        lockIcon.getLayoutParams().width = imageParams.width;
        lockIcon.getLayoutParams().height = imageParams.height;
        lockIcon.setVisibility(VISIBLE);

        ViewHelper.setTranslationX(this, paramsWidth - (squareWidth + margin * 2 + padding * 2
            + borderWidth * 2));
        break;

    }

    // Applies the size the style chose. Styles outside 1–8 reapply the previous size with empty
    // position rules.
    imageView.setLayoutParams(imageParams);
    // Replaces this view's params, including any itemParams set earlier.
    setLayoutParams(relativeLayoutParam);

  }

  public void setLeftOrRightRectangleHeight(int height) {
    // Only stores the value; it takes effect on the next setLayoutStyle(5) or (6).
    this.sideHeight = height;

  }
}
