/*
 * Inflates or binds the document import preview screen, whose root is a LinearLayout, and exposes
 * its done and back controls, a reader container, a layoutUnsupported block with file name and
 * message texts, and a divider line. inflate always hands the new view to bind. bind either
 * returns a binding whose seven view fields are all non-null or throws an exception that names the
 * first id it could not find.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;
import androidx.viewbinding.ViewBindings;

public final class DocumentImportPreviewBinding {
  /**
   * Returned by getRoot; it is the view that bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontTextView done;

  @NonNull
  public final FrameLayout readerContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout layoutUnsupported;

  @NonNull
  public final FontTextView tvFileName;

  @NonNull
  public final FontTextView tvMessage;

  private DocumentImportPreviewBinding(@NonNull LinearLayout rootView, @NonNull FontTextView done,
      @NonNull FrameLayout readerContainer, @NonNull ImageView ivBack, @NonNull View line,
      @NonNull LinearLayout layoutUnsupported, @NonNull FontTextView tvFileName,
      @NonNull FontTextView tvMessage) {
    this.rootView = rootView;
    this.done = done;
    this.readerContainer = readerContainer;
    this.ivBack = ivBack;
    this.line = line;
    this.layoutUnsupported = layoutUnsupported;
    this.tvFileName = tvFileName;
    this.tvMessage = tvMessage;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentImportPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentImportPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root even when
    // parent is given; attaching happens only through addView below.
    View root = inflater.inflate(R.layout.activity_document_import_preview, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks done, readerContainer, ivBack, line, layoutUnsupported, tvFileName and tvMessage in that
   * order. A layout lacking several of them reports only the first.
   */
  @NonNull
  public static DocumentImportPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.done;
      FontTextView done = ViewBindings.findChildViewById(rootView, R.id.done);
      if (done == null) {
        break missingId;
      }

      // readerContainer is bound to fl_content and tvMessage to tv_secondary_text, so error
      // messages use those id names rather than the field names.
      id = R.id.fl_content;
      FrameLayout readerContainer = ViewBindings.findChildViewById(rootView, R.id.fl_content);
      if (readerContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.iv_back);
      if (ivBack == null) {
        break missingId;
      }

      // The divider id belongs to the library's R class, and it is checked and reported like the
      // app's own ids.
      id = loveq.rc.baselib.R.id.line;
      View line = ViewBindings.findChildViewById(rootView, loveq.rc.baselib.R.id.line);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_not_open_file;
      LinearLayout layoutUnsupported = ViewBindings.findChildViewById(rootView, R.id.ll_not_open_file);
      if (layoutUnsupported == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      FontTextView tvFileName = ViewBindings.findChildViewById(rootView, R.id.tv_file_name);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_secondary_text;
      FontTextView tvMessage = ViewBindings.findChildViewById(rootView, R.id.tv_secondary_text);
      if (tvMessage == null) {
        break missingId;
      }

      // The cast comes after all seven lookups, so a root of the wrong type surfaces as
      // ClassCastException only when every view was found.
      return new DocumentImportPreviewBinding((LinearLayout) rootView, done, readerContainer, ivBack,
          line, layoutUnsupported, tvFileName, tvMessage);
    }
    // For example, without tv_file_name the last value assigned to id is R.id.tv_file_name, and
    // the message ends in id/tv_file_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
