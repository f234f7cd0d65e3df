/*
 * Binds the dialog_tag_budget_detail layout, whose root is a FrameLayout, to an object holding
 * typed references to a close image, a tag budget list and a content text. Both inflate overloads
 * build the tree and pass it to bind. bind checks the three ids in order and throws a
 * NullPointerException naming the first one absent, so all fields of a returned binding are
 * non-null.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.utils.ImageFilterView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;
import viewutil.ViewLookup;

public final class TagBudgetDetailDialogBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageFilterView closeImage;

  @NonNull
  public final RecyclerView tagBudgetRecycler;

  @NonNull
  public final FontTextView contentText;

  /**
   * Private; bind is the only caller.
   */
  private TagBudgetDetailDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ImageFilterView closeImage, @NonNull RecyclerView tagBudgetRecycler,
      @NonNull FontTextView contentText) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.tagBudgetRecycler = tagBudgetRecycler;
    this.contentText = contentText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagBudgetDetailDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives the parent only for layout parameters. addView runs when attachToParent
   * is true, which needs a non-null parent.
   */
  @NonNull
  public static TagBudgetDetailDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_tag_budget_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagBudgetDetailDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      // The close control is an ImageFilterView from the constraint utils package, not an
      // AppCompatImageView, so the layout must use that class under iv_close.
      id = R.id.iv_close;
      ImageFilterView closeImage = ViewLookup.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.rv_tag_budget_recycle;
      RecyclerView tagBudgetRecycler = ViewLookup.findChildViewById(rootView, id);
      if (tagBudgetRecycler == null) {
        break missingId;
      }

      id = R.id.tv_content;
      FontTextView contentText = ViewLookup.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      // Throws a ClassCastException if the layout root is not a FrameLayout.
      return new TagBudgetDetailDialogBinding((FrameLayout) rootView, closeImage, tagBudgetRecycler,
          contentText);
    }
    // id is still the first missing one. For example, without rv_tag_budget_recycle the message
    // ends with a name of the form package:id/rv_tag_budget_recycle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
