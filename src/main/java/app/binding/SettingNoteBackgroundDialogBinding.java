/*
 * Binds the dialog_setting_note_background layout, whose root is a FrameLayout, to an object
 * holding typed references to a close button, a loading view and a background list. Both inflate
 * overloads build the tree and delegate to bind. bind requires four children, including
 * tv_content, and throws a NullPointerException naming the first id it cannot find.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.view.LoadingView;
import viewutil.ViewLookup;

public final class SettingNoteBackgroundDialogBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final LoadingView loadView;

  @NonNull
  public final RecyclerView backgroundRecycler;

  /**
   * Private, so only bind creates instances once its lookups have all returned non-null views.
   */
  private SettingNoteBackgroundDialogBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView closeButton, @NonNull LoadingView loadView,
      @NonNull RecyclerView backgroundRecycler, @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.loadView = loadView;
    this.backgroundRecycler = backgroundRecycler;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingNoteBackgroundDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout parameters through the inflater, and addView runs only for
   * attachToParent true, which then requires a non-null parent.
   */
  @NonNull
  public static SettingNoteBackgroundDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_setting_note_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingNoteBackgroundDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.iv_btn_close;
      AppCompatImageView closeButton = ViewLookup.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.load_view;
      LoadingView loadView = ViewLookup.findChildViewById(rootView, id);
      if (loadView == null) {
        break missingId;
      }

      id = R.id.setting_note_background_recycle;
      RecyclerView backgroundRecycler = ViewLookup.findChildViewById(rootView, id);
      if (backgroundRecycler == null) {
        break missingId;
      }

      // tv_content must be present for bind to succeed; the view found here goes to the
      // constructor as textView.
      id = R.id.tv_content;
      AppCompatTextView textView = ViewLookup.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a FrameLayout.
      return new SettingNoteBackgroundDialogBinding((FrameLayout) rootView, closeButton, loadView,
          backgroundRecycler, textView);
    }
    // For example, if load_view is absent, id still holds it and the message ends with a name of
    // the form package:id/load_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
