/*
 * Stacks three layers inflated from one layout: the background strip view, the item container, and
 * a video view with a play button. onMeasure measures the container and the video view with
 * UNSPECIFIED specs taken from the tray's own size minus padding. onLayout then stretches both
 * over the tray's full bounds after RelativeLayout has placed its children. Starting playback
 * hides the background through ViewFadeUtils, and completion or an error shows it again and resets
 * the play icon. Once the video is prepared it is brought in front of the other children. The play
 * button appears only after setVideoPath gets a non-empty path, and the image setters forward to
 * the background layout.
 */
package com.melvoza.obvabex.module.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvoza.obvabex.R;

import camera.element.IVBoundElement;

import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;

/**
 * 主要是用于处理container和background的层级关系
 *
 */

/**
 * 嵌套体几个原则：
 * 1、只能在xml中才能配置属性 2、只能手动进行layout
 */
public class IVContainerTrayLayout extends RelativeLayout {


  private IVContainer container;  //提供层后面的为焦点
  private IVBackgroundLayout backgroundLayout; //提供层下面的背景展示
  private MyVideoView videoView;
  private ImageView playButton;

  public IVContainerTrayLayout(Context context) {
    super(context);
    initViews(context);
  }

  public IVContainerTrayLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);

  }

  public IVContainerTrayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);

  }

  private void initViews(Context context) {
    // Attaches the inflated children to this view. The four ids below must exist in that layout,
    // or later calls throw NullPointerException.
    LayoutInflater.from(context).inflate(R.layout.layout_camera_iv_container_tray, this, true);
    container = findViewById(R.id.favorite_container);
    backgroundLayout = findViewById(R.id.favorite_background_layout);
    videoView = findViewById(R.id.video_view);
    playButton = findViewById(R.id.video_play);

    // togglePlayback casts its argument to ImageView; that holds because this listener is only set
    // on the play button.
    playButton.setOnClickListener((v) -> togglePlayback(v));
    videoView.setOnPreparedListener(this::onVideoPrepared);
    videoView.setOnCompletionListener(this::onVideoCompletion);
    videoView.setOnErrorListener(this::onVideoError);
  }

  private void togglePlayback(View view) {
    ImageView playButton = (ImageView) view;

    // The player's state, not the icon, decides between start and pause.
    if (!videoView.isPlaying()) {
      videoView.start();
      ViewFadeUtils.hideForDuration(backgroundLayout, 1L);
      playButton.setBackgroundResource(R.drawable.ic_camera_stop);
    } else {
      videoView.pause();
      playButton.setBackgroundResource(R.drawable.ic_camera_play);
    }

  }

  public void onVideoCompletion(MediaPlayer mediaPlayer) {
    playButton.setBackgroundResource(R.drawable.ic_camera_play);
    videoView.resume();
    ViewFadeUtils.showForDuration(backgroundLayout, 1L);

  }

  /**
   * Returning true marks the error as handled, so MediaPlayer does not go on to call the
   * completion listener.
   */
  public boolean onVideoError(MediaPlayer mediaPlayer, int i, int i1) {
    playButton.setBackgroundResource(R.drawable.ic_camera_play);
    ViewFadeUtils.showForDuration(backgroundLayout, 1L);
    ToastUtils.showText(getContext(), "加载视频出错或视频文件已不存在", Toast.LENGTH_SHORT);
    return true;
  }

  /**
   * Until this runs, the video view can sit behind the background and container layers.
   */
  public void onVideoPrepared(MediaPlayer mediaPlayer) {
    //加载完之后，把videoView置顶
    bringChildToFront(videoView);
  }

  public void removeFromContainer(IVBoundElement view) {
    container.removeChildView(view);
  }

  public IVBackgroundLayout getIVBackgroundLayout() {
    return backgroundLayout;
  }

  public IVContainer getIVContainer() {
    return container;
  }

  public void bringContainerChildToFront(View view) {
    //针对效果容器的元素的置顶
    container.bringChildToFront(view);
  }


  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // RelativeLayout places the children first. The container and video view are then stretched
    // over this layout's full local bounds.
    super.onLayout(changed, l, t, r, b);
    //自己撸一个layout的方法！
    container.layout(0, 0, r - l, b - t);
    videoView.layout(0, 0, r - l, b - t);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // super.onMeasure runs first, so getMeasuredWidth and getMeasuredHeight return the tray's
    // size, not the background's.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    //获取的是父容器的大小（而不是背景框的大小）
    int measuredWidth = getMeasuredWidth();
    // For a 1080 px wide tray with 16 px padding on each side, the child width spec carries 1048
    // in UNSPECIFIED mode.
    int measuredHeight = getMeasuredHeight();
    //高度未精确指定，所以可以为任意值
    int childWidthMeasureSpec = MeasureSpec
        .makeMeasureSpec(measuredWidth - getPaddingLeft() - getPaddingRight(),
            MeasureSpec.UNSPECIFIED);
    int childHeightMeasureSpec = MeasureSpec
        .makeMeasureSpec(measuredHeight - getPaddingTop() - getPaddingBottom(),
            MeasureSpec.UNSPECIFIED);

    // The container is measured again after RelativeLayout's own pass, so these specs are the last
    // ones it receives before layout.
    container.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    if (container.getLayoutParams() != null) {
      container.getLayoutParams().width = childWidthMeasureSpec;
      container.getLayoutParams().height = childHeightMeasureSpec;
    }
    // The video view gets the same specs, so it matches the container's size.
    videoView.measure(childWidthMeasureSpec, childHeightMeasureSpec);


  }

  public void setBackgroundImage(String imagePath) {
    // A file path goes through strip decoding; the other image overloads set a single background
    // on the background layout instead.
    backgroundLayout.setImagePath(imagePath);
  }

  public void setBackgroundImage(int resid) {
    backgroundLayout.setBackgroundResource(resid);
  }

  public void setVideoPath(String videoPath) {
    // A null or empty path only hides the play button; any earlier video path stays on the video
    // view.
    if (TextUtils.isEmpty(videoPath)) {
      ViewFadeUtils.hide(playButton);
    } else {
      videoView.setVideoPath(videoPath);
      ViewFadeUtils.show(playButton);
    }
  }

  public void setBackgroundImage(final Drawable drawable) {
    backgroundLayout.setBackground(drawable);
  }

  public void setBackgroundImage(final Bitmap bitmap) {
    setBackgroundImage((Drawable) new BitmapDrawable(bitmap));
  }


}
