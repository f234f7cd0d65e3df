/*
 * Binds the dialog_fast_account_export_share layout to an object holding typed references to its
 * required children, using the same inflate-then-bind flow as the other dialog bindings in this
 * package. bind checks cv_export_excel, cv_export_quota, the rv_fast_account_export_share_recycle
 * list, the upgrade button and two text views in that order. Any absent child aborts with a
 * NullPointerException naming its id. Otherwise the private constructor receives the views, and
 * getRoot returns the LinearLayout that was bound.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import viewutil.ViewLookup;

public final class MibeTixExportShareDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView exportQuotaCard;

  @NonNull
  public final RecyclerView shareRecycler;

  @NonNull
  public final AppCompatTextView upgradeVipButton;

  @NonNull
  public final AppCompatTextView exportFileNameText;

  @NonNull
  public final AppCompatTextView exportQuotaText;

  /**
   * Private, so every instance has passed bind's checks and its final fields are set once and
   * never change.
   */
  private MibeTixExportShareDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CardView exportExcelCard, @NonNull CardView exportQuotaCard,
      @NonNull RecyclerView shareRecycler, @NonNull AppCompatTextView upgradeVipButton,
      @NonNull AppCompatTextView exportFileNameText, @NonNull AppCompatTextView exportQuotaText) {
    this.rootView = rootView;
    this.exportQuotaCard = exportQuotaCard;
    this.shareRecycler = shareRecycler;
    this.upgradeVipButton = upgradeVipButton;
    this.exportFileNameText = exportFileNameText;
    this.exportQuotaText = exportQuotaText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MibeTixExportShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A parent-less inflate: the root gets no container layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent with attachToRoot false lets it supply layout parameters while leaving the
   * add to this method. The view is added only if attachToParent is true, which then needs a
   * non-null parent because addView is called on it.
   */
  @NonNull
  public static MibeTixExportShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_fast_account_export_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MibeTixExportShareDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.cv_export_excel;
      CardView exportExcelCard = ViewLookup.findChildViewById(rootView, id);
      if (exportExcelCard == null) {
        break missingId;
      }

      id = R.id.cv_export_quota;
      CardView exportQuotaCard = ViewLookup.findChildViewById(rootView, id);
      if (exportQuotaCard == null) {
        break missingId;
      }

      id = R.id.rv_fast_account_export_share_recycle;
      RecyclerView shareRecycler = ViewLookup.findChildViewById(rootView, id);
      if (shareRecycler == null) {
        break missingId;
      }

      id = R.id.tv_btn_upgrade_vip;
      AppCompatTextView upgradeVipButton = ViewLookup.findChildViewById(rootView, id);
      if (upgradeVipButton == null) {
        break missingId;
      }

      id = R.id.tv_export_file_name;
      AppCompatTextView exportFileNameText = ViewLookup.findChildViewById(rootView, id);
      if (exportFileNameText == null) {
        break missingId;
      }

      id = R.id.tv_export_quota;
      AppCompatTextView exportQuotaText = ViewLookup.findChildViewById(rootView, id);
      if (exportQuotaText == null) {
        break missingId;
      }

      // The root must really be a LinearLayout, or this cast throws a ClassCastException after all
      // lookups have passed.
      return new MibeTixExportShareDialogBinding((LinearLayout) rootView, exportExcelCard,
          exportQuotaCard, shareRecycler, upgradeVipButton, exportFileNameText, exportQuotaText);
    }
    // id still holds the last value assigned before the break, which is the first child that was
    // not found. If the recycler is absent, the message ends with a name of the form
    // package:id/rv_fast_account_export_share_recycle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
