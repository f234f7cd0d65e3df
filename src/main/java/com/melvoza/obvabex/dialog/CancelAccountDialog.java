/*
 * Asks the user to confirm account cancellation, using a fixed layout with two buttons. Cancel
 * only closes the dialog, while confirm closes it and then runs the required callback. Callers
 * create it through the companion's show2, which builds and shows a new instance each time.
 */
package com.melvoza.obvabex.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;

import com.melvoza.obvabex.R;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * 确认注销账号的弹窗（对应 dialog_confirm_cancellation_account.xml）。
 */
public final class CancelAccountDialog extends AppCompatDialog {

  /**
   * Required and non-null; it is invoked only from the confirm button.
   */
  private final Function0<Unit> confirmCallback;

  public CancelAccountDialog(Context context, Function0<Unit> confirmCallback) {
    super(context);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(confirmCallback, "confirmCallback");
    this.confirmCallback = confirmCallback;
  }

  /**
   * Gives the window a transparent background and no decor padding, so the layout's own shape is
   * what shows; this is skipped when there is no window.
   */
  private final void configureWindow() {
    Window window = getWindow();
    if (window == null) {
      return;
    }
    window.setBackgroundDrawable(new ColorDrawable(0));
    window.getDecorView().setPadding(0, 0, 0, 0);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_confirm_cancellation_account);
    configureWindow();

    View cancelButton = findViewById(R.id.btn_cancel);
    // A button missing from the layout is skipped silently rather than causing a failure.
    if (cancelButton != null) {
      cancelButton.setOnClickListener(view -> onCancelClicked(this, view));
    }
    View confirmButton = findViewById(R.id.btn_sure);
    if (confirmButton != null) {
      confirmButton.setOnClickListener(view -> onConfirmClicked(this, view));
    }
  }

  private static final void onCancelClicked(CancelAccountDialog this$0, View view) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    this$0.dismiss();
  }

  private static final void onConfirmClicked(CancelAccountDialog this$0, View view) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    // The dialog is dismissed before the callback runs, so it is already closing when the callback
    // acts, and any exception the callback throws comes after the dismiss.
    this$0.dismiss();
    this$0.confirmCallback.invoke();
  }

  public static final class CancelAccountDialogCompanion {
    private CancelAccountDialogCompanion() {
    }

    public final void show2(Context context, Function0<Unit> confirmCallback) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(confirmCallback, "confirmCallback");
      new CancelAccountDialog(context, confirmCallback).show();
    }

    public CancelAccountDialogCompanion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Static entry point; it holds no state.
   */
  public static final CancelAccountDialogCompanion companion = new CancelAccountDialogCompanion(null);
}
