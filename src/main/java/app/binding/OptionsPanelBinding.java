/*
 * Binds an existing view tree whose root is a ConstraintLayout to an object holding typed
 * references to a header layout, nine icon views, an options panel and a nested text style panel
 * binding. Only bind is offered, so the caller must already have inflated or included the layout
 * before calling it. bind walks the ids in a fixed order and stops at the first one whose lookup
 * returns null, throwing a NullPointerException with that id's resource name. When every lookup
 * succeeds, the text style panel child is wrapped in its own binding and all results go to the
 * private constructor.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvoza.obvabex.R;
import viewutil.ViewLookup;

public final class OptionsPanelBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final AppCompatImageView topIconButton;

  @NonNull
  public final AppCompatImageView dateButton;

  @NonNull
  public final AppCompatImageView secondIconButton;

  @NonNull
  public final AppCompatImageView emotionButton;

  @NonNull
  public final ImageView thirdIconImage;

  @NonNull
  public final AppCompatImageView musicButton;

  @NonNull
  public final ImageView fourthIconImage;

  @NonNull
  public final AppCompatImageView skinButton;

  @NonNull
  public final AppCompatImageView fifthIconButton;

  @NonNull
  public final LinearLayout optionsPanel;

  /**
   * Holds a binding object rather than a raw view, so code reaches the panel's children through
   * that binding's own fields.
   */
  @NonNull
  public final BubbleSeekBarPanelBinding textStylePanel;

  /**
   * Private, so instances are created only by bind, with every argument already checked for null.
   */
  private OptionsPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull AppCompatImageView topIconButton,
      @NonNull AppCompatImageView dateButton, @NonNull AppCompatImageView secondIconButton,
      @NonNull AppCompatImageView emotionButton, @NonNull ImageView thirdIconImage,
      @NonNull AppCompatImageView musicButton, @NonNull ImageView fourthIconImage,
      @NonNull AppCompatImageView skinButton, @NonNull AppCompatImageView fifthIconButton,
      @NonNull LinearLayout optionsPanel, @NonNull BubbleSeekBarPanelBinding textStylePanel) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.topIconButton = topIconButton;
    this.dateButton = dateButton;
    this.secondIconButton = secondIconButton;
    this.emotionButton = emotionButton;
    this.thirdIconImage = thirdIconImage;
    this.musicButton = musicButton;
    this.fourthIconImage = fourthIconImage;
    this.skinButton = skinButton;
    this.fifthIconButton = fifthIconButton;
    this.optionsPanel = optionsPanel;
    this.textStylePanel = textStylePanel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must already contain every child listed below, since this class has no inflate method
   * to create them.
   */
  @NonNull
  public static OptionsPanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewLookup.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.iv_btn_1;
      AppCompatImageView topIconButton = ViewLookup.findChildViewById(rootView, id);
      if (topIconButton == null) {
        break missingId;
      }

      id = R.id.iv_btn_date;
      AppCompatImageView dateButton = ViewLookup.findChildViewById(rootView, id);
      if (dateButton == null) {
        break missingId;
      }

      id = R.id.iv_btn_3;
      AppCompatImageView secondIconButton = ViewLookup.findChildViewById(rootView, id);
      if (secondIconButton == null) {
        break missingId;
      }

      id = R.id.iv_btn_ganwu;
      AppCompatImageView emotionButton = ViewLookup.findChildViewById(rootView, id);
      if (emotionButton == null) {
        break missingId;
      }

      // Declared as a plain ImageView rather than AppCompatImageView, unlike its neighbours, so
      // only ImageView members are reachable through thirdIconImage. The same holds for
      // fourthIconImage.
      id = R.id.iv_btn_5;
      ImageView thirdIconImage = ViewLookup.findChildViewById(rootView, id);
      if (thirdIconImage == null) {
        break missingId;
      }

      id = R.id.iv_btn_music;
      AppCompatImageView musicButton = ViewLookup.findChildViewById(rootView, id);
      if (musicButton == null) {
        break missingId;
      }

      id = R.id.iv_btn_7;
      ImageView fourthIconImage = ViewLookup.findChildViewById(rootView, id);
      if (fourthIconImage == null) {
        break missingId;
      }

      id = R.id.iv_btn_skin;
      AppCompatImageView skinButton = ViewLookup.findChildViewById(rootView, id);
      if (skinButton == null) {
        break missingId;
      }

      id = R.id.iv_btn_9;
      AppCompatImageView fifthIconButton = ViewLookup.findChildViewById(rootView, id);
      if (fifthIconButton == null) {
        break missingId;
      }

      id = R.id.options_panel;
      LinearLayout optionsPanel = ViewLookup.findChildViewById(rootView, id);
      if (optionsPanel == null) {
        break missingId;
      }

      // Looked up as a plain View because it is not stored directly; the found view is only handed
      // to BubbleSeekBarPanelBinding.bind.
      id = R.id.text_style_panel;
      View textStylePanel = ViewLookup.findChildViewById(rootView, id);
      if (textStylePanel == null) {
        break missingId;
      }
      // Runs only after the null check above, so BubbleSeekBarPanelBinding.bind always receives a
      // real view. Anything it throws leaves this method before the constructor is reached.
      BubbleSeekBarPanelBinding binding_textStylePanel = BubbleSeekBarPanelBinding.bind(textStylePanel);

      // The root must be a ConstraintLayout; any other type fails this cast with a
      // ClassCastException.
      return new OptionsPanelBinding((ConstraintLayout) rootView, headerLayout, topIconButton,
          dateButton, secondIconButton, emotionButton, thirdIconImage, musicButton, fourthIconImage,
          skinButton, fifthIconButton, optionsPanel, binding_textStylePanel);
    }
    // Reached only by a break, and id names the first child that was missing. For example, without
    // options_panel the message ends with a name of the form package:id/options_panel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
