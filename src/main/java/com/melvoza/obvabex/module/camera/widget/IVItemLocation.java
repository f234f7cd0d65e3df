/*
 * Location label item: a small icon and a text of up to four lines in a horizontal row, inside a
 * frame inset by padding2. initContent reads the default padding, scales it, then builds the
 * container before the content views, because initContentViews adds to the row that initContainer
 * creates. Text, size, color and font are written to both the TextView and ivContentItem.
 * getBoundContentItem re-syncs the text before returning the item. setFontType applies a bundled
 * or cached font; otherwise it starts a download when the network is available, and shows a toast
 * when it isn't.
 */
package com.melvoza.obvabex.module.camera.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import config.ApiConfig;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.model.IVContentItem;
import com.melvoza.obvabex.module.camera.widget.base.BaseItemView;

import app.prefs.FontCache;

import app.display.DisplayUtils;
import network.NetworkUtils;
import app.ui2.ToastUtils;

import font.FontDownloader;

/**
 * “位置”层
 *
 */
public class IVItemLocation extends BaseItemView {

  /**
   * Static, so it is shared by all instances and reread on each initContent.
   */
  private static int defaultPadding; //默认内边距

  private FrameLayout container; //外层容器
  private FrameLayout.LayoutParams containerParams; //container 的Layout参数
  private AppCompatImageView locationIcon; //定位icon
  private TextView locationText;
  private LinearLayout infoRow;
  private LinearLayout.LayoutParams iconParams;

  private int padding2;

  public IVItemLocation(Context context) {
    super(context);

  }

  /*加锁层，提供一个特定的构造方法*/
  public IVItemLocation(Context context, boolean lock) {
    super(context, lock);
    // The lock constructor tags the content item as "location", creating the item if the base left
    // it null.
    if (ivContentItem == null) {
      ivContentItem = new IVContentItem();
    }
    ivContentItem.setType("location");
  }

  public IVItemLocation(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public IVItemLocation(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void initContainer() {
    container = new FrameLayout(getContext());
    itemParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);

    containerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    // Insets the icon-and-text row by padding2 on every side of the frame.
    containerParams.leftMargin = padding2;
    containerParams.rightMargin = padding2;
    containerParams.topMargin = padding2;
    containerParams.bottomMargin = padding2;

    iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    // The icon is a 10 dp square with a 4 dp gap before the text.
    iconParams.rightMargin = DisplayUtils
        .dp2px(getContext(), 4);
    iconParams.width = DisplayUtils
        .dp2px(getContext(), 10);
    iconParams.height = DisplayUtils
        .dp2px(getContext(), 10);

    infoRow = new LinearLayout(getContext());
    infoRow.setOrientation(LinearLayout.HORIZONTAL);
    infoRow.setGravity(Gravity.CENTER_VERTICAL);

    // The row goes in the frame, and the frame is handed to the base view as its content.
    container.addView(infoRow, containerParams);
    addContentView(container);
  }

  private void initContentViews() {
    locationIcon = new AppCompatImageView(getContext());
    locationIcon.setBackgroundResource(R.drawable.ic_camera_location_small);
    locationText = new TextView(getContext());

    locationText.setGravity(Gravity.START | Gravity.TOP);
    locationText.setFocusable(false);
    // Adds 2 dp between lines, with the spacing multiplier left at 1.
    locationText.setLineSpacing(DisplayUtils.dp2px(
        getContext(), 2), 1f);
    locationText.setFocusableInTouchMode(false);
    locationText.setClickable(false);
    locationText.setBackgroundResource(0);
    locationText.setMinLines(1);
    // Text longer than four lines is cut with an ellipsis at the end.
    locationText.setMaxLines(4);
    locationText.setEllipsize(TextUtils.TruncateAt.END);

    infoRow.addView(locationIcon, iconParams);
    infoRow.addView(locationText);

  }

  @Override
  public IVContentItem getBoundContentItem() {
    ivContentItem.setText(locationText.getText().toString()); //最后同步一次文本
    return super.getBoundContentItem();
  }

  public int getFontStyle() {
    return ivContentItem.getFontStyle();
  }

  @Override
  public void applyContentItem(IVContentItem mile) {
    // Only when both stored dimensions are positive does the frame take the itemParams made in
    // initContainer.
    if (mile.getWidth() > 0 && mile.getHeight() > 0) {
      mile.getWidth();
      mile.getHeight();
      container.setLayoutParams(itemParams);

    }
    super.applyContentItem(mile);
    // Each setter below also writes its value back to ivContentItem.
    setText(mile.getText());
    setFontSize(mile.getFontSize());
    setTextColor(mile.getTextColor());
    setFontType(mile.getFontType());
  }

  @Override
  protected void initContent() {
    defaultPadding = getResources().getDimensionPixelOffset(R.dimen.camera_default_item_padding);
    // Example: a 24 px default padding with a scale of 2 gives 12.
    padding2 = (int) (defaultPadding / scale);

    initContainer();
    initContentViews();

    // The delete control is always shown for this item.
    setDeleteVisible(true);
  }

  public void setFontSize(float size) {
    // TextView.setTextSize(float) reads the value as sp.
    locationText.setTextSize(size);
    ivContentItem.setFontSize(size);
  }

  public void setFontStyle(int style) {
    ivContentItem.setFontStyle(style);
    // Reapplies the stored font type so the new style takes effect.
    setFontType(ivContentItem.getFontType());
  }

  public void setFontType(final String fontName) {
    //先判断字体文件的有效性，再判断是否为内置字体

    if (FontCache.isFontFileValid(fontName) || "default".equals(fontName) || "jinglei"
        .equals(fontName)) {

      // "default" and "jinglei" load from assets; other valid names load from the cached font
      // file. Both use the style stored in ivContentItem.
      if ("default".equals(fontName) || "jinglei".equals(fontName)) {
        locationText.setTypeface(FontCache.getAssetTypeface(getContext(), fontName),
            getFontStyle());

      } else {
        locationText.setTypeface(FontCache.getFileTypeface(fontName), getFontStyle());
      }

      // The font type is recorded only when it was applied.
      ivContentItem.setFontType(fontName);
    } else { //若无此字体，则下载
      // On the download path this method neither applies nor records the font.
      if (NetworkUtils.isNetworkAvailable(getContext())) {
        FontDownloader.downloadFont(String.format(ApiConfig.FONT_URL_FORMAT, fontName), fontName);

      } else {
        ToastUtils.showText(getContext(), "请联网后重试", Toast.LENGTH_SHORT);
      }

    }

  }

  public void setText(String text) {
    locationText.setText(text);
    ivContentItem.setText(text);
  }

  public void setTextColor(String color) {
    // Color.parseColor throws IllegalArgumentException on an unrecognised string such as "red1",
    // before anything is stored.
    locationText.setTextColor(Color.parseColor(color));
    locationText.setHintTextColor(Color.parseColor(color));

    // The icon is tinted with the same color as the text.
    ViewCompat.setBackgroundTintList(locationIcon, ColorStateList.valueOf(Color.parseColor(color)));
    ivContentItem.setTextColor(color);
  }
}
