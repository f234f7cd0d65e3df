package com.melvoza.obvabex.module.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import config.ApiConfig;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.model.IVContentItem;
import com.melvoza.obvabex.module.camera.widget.base.BaseItemView;

import app.prefs.FontCache;

import network.NetworkUtils;
import app.ui2.ToastUtils;

import font.FontDownloader;

/**
 * “文字”层: the text typed over a picture in the camera editor, horizontal or in vertical columns,
 * with its size, colour, font and bold/italic style kept in its content item (type "text").
 */
public class IVItemText extends BaseItemView {

  private QMUIVerticalTextView textView;

  public IVItemText(Context context) {
    super(context);
  }

  public IVItemText(Context context, boolean lock) {
    super(context, lock);
    if (ivContentItem == null) {
      ivContentItem = new IVContentItem();
    }
    ivContentItem.setType("text");
  }

  public IVItemText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public IVItemText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initContent() {
    int padding2 = (int) (getResources().getDimensionPixelOffset(R.dimen.camera_default_item_padding) / scale);
    itemParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    FrameLayout container = new FrameLayout(getContext());
    FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    textParams.setMargins(padding2, padding2, padding2, padding2);

    textView = new QMUIVerticalTextView(getContext());
    textView.setVerticalMode(false);
    textView.setGravity(Gravity.START | Gravity.TOP);
    textView.setFocusable(false);
    textView.setClickable(false);
    textView.setBackgroundResource(0);
    container.addView(textView, textParams);
    addContentView(container);

    setDeleteVisible(true);
  }

  @Override
  public IVContentItem getBoundContentItem() {
    // The shown text is what is saved.
    ivContentItem.setText(textView.getText().toString());
    return super.getBoundContentItem();
  }

  @Override
  public void applyContentItem(IVContentItem item) {
    super.applyContentItem(item);
    setText(item.getText());
    setFontSize(item.getFontSize());
    setTextColor(item.getTextColor());
    setOrientation(item.getOrientation());
    setFontStyle(item.getFontStyle());
  }

  public void setText(String text) {
    textView.setText(text);
    ivContentItem.setText(text);
  }

  public void setFontSize(float size) {
    textView.setTextSize(size);
    ivContentItem.setFontSize(size);
  }

  public void setTextColor(String color) {
    textView.setTextColor(Color.parseColor(color));
    ivContentItem.setTextColor(color);
  }

  /** 0 horizontal, 1 vertical columns. */
  public void setOrientation(int orientation) {
    textView.setVerticalMode(orientation == 1);
    ivContentItem.setOrientation(orientation);
  }

  /** 1 bold, 2 italic, 3 both (Typeface styles); the current font is applied again with it. */
  public void setFontStyle(int style) {
    ivContentItem.setFontStyle(style);
    setFontType(ivContentItem.getFontType());
  }

  /**
   * Built-in fonts come from the assets, others from their downloaded file; a font not yet on the
   * device is downloaded (a FontDownloadEvent applies it later) and the current one stays.
   */
  public void setFontType(String fontName) {
    if (fontName == null) {
      fontName = "default";
    }
    if ("default".equals(fontName) || "jinglei".equals(fontName)) {
      textView.setTypeface(FontCache.getAssetTypeface(getContext(), fontName), ivContentItem.getFontStyle());
      ivContentItem.setFontType(fontName);
    } else if (FontCache.isFontFileValid(fontName)) {
      textView.setTypeface(FontCache.getFileTypeface(fontName), ivContentItem.getFontStyle());
      ivContentItem.setFontType(fontName);
    } else if (NetworkUtils.isNetworkAvailable(getContext())) {
      FontDownloader.downloadFont(String.format(ApiConfig.FONT_URL_FORMAT, fontName), fontName);
    } else {
      ToastUtils.showText(getContext(), "请联网后重试", Toast.LENGTH_SHORT);
    }
  }
}
