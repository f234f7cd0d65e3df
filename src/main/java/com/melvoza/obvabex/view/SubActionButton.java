package com.melvoza.obvabex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.melvoza.obvabex.R;

public class SubActionButton extends FrameLayout {

  public SubActionButton(Context context, FrameLayout.LayoutParams layoutParams, int position, Drawable background, View contentView,
      FrameLayout.LayoutParams contentParams) {
    super(context);

    // The parent's layout params decide size and placement. position and background are not
    // applied here.
    this.setLayoutParams(layoutParams);

    // Use the given content view
    if (contentView != null) {
      addContent(contentView, contentParams);
    }

    this.setClickable(true);
  }



  private void setBackgroundResource( Drawable background) {
    // setBackground exists only from API 16. Older versions need setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= 16) {
      setBackground(background);
    } else {
      setBackgroundDrawable(background);
    }
  }


  public void addContent(View contentView, FrameLayout.LayoutParams params) {
    // Null params mean wrap_content, centered, with sub_action_button_content_margin on all four
    // sides.
    if (params == null) {
      params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
      int contentMargin = getResources().getDimensionPixelSize(R.dimen.sub_action_button_content_margin);
      params.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);
    }
    // A clickable child would take the touches, so only this clickable button handles clicks.
    contentView.setClickable(false);
    addView(contentView, params);
  }

  /**
   * Each call adds another child. Earlier content views stay.
   */
  public void setContentView(View contentView) {
    addContent(contentView, null);
  }


  public static class Builder {

    private Context                   context;
    private FrameLayout.LayoutParams  layoutParams;
    private Drawable    background;
    private int                       position;
    private View                     contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * Creates a sub action button builder.
     * @param context the context.
     */
    public Builder(Context context) {
      this.context = context;
      // Set the default layout params.
      int defaultWidthHeight = context.getResources().getDimensionPixelSize(R.dimen.sub_action_button_size);
      // Default is a square of sub_action_button_size pixels anchored top-left. setLayoutParams
      // replaces these params as a whole.
      setLayoutParams(new FrameLayout.LayoutParams(defaultWidthHeight, defaultWidthHeight, Gravity.TOP | Gravity.LEFT));
      setPosition(0);
    }

    /**
     * Applies the given layout params to the button.
     * @param params The layout params.
     * @return The builder object to continue chaining.
     */
    public Builder setLayoutParams(FrameLayout.LayoutParams params) {
      this.layoutParams = params;
      return this;
    }

    /**
     * Sets The position of the button in the menu.
     * @param position The position of the button.
     * @return The builder object to continue chaining.
     */
    public Builder setPosition(int position) {
      this.position = position;
      return this;
    }

    /**
     * Sets the content view shown inside the button.
     * @param contentView any view for the sub-button
     * @return The builder object to continue chaining.
     */
    public Builder setContentView2(View contentView) {
      this.contentView = contentView;
      return this;
    }

    /**
     * Builds the button with the collected settings.
     * @return The sub action button.
     */
    public SubActionButton build() {
      // contentLayoutParams has no setter, so it stays null and addContent uses its centered
      // default. A null contentView adds no child.
      return new SubActionButton(context, layoutParams, position, background, contentView, contentLayoutParams);
    }
  }
}
