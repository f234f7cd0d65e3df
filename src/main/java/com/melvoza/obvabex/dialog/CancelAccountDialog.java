package com.melvoza.obvabex.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;

import com.melvoza.obvabex.R;

import id.t_2;

import app.kotlin.jvm.g_2;

/**
 * 确认注销账号的弹窗（对应 dialog_confirm_cancellation_account.xml）。
 */
public final class CancelAccountDialog extends AppCompatDialog {

  private final ud.a_2<t_2> confirmCallback;

  public CancelAccountDialog(Context context, ud.a_2<t_2> confirmCallback) {
    super(context);
    vd.i_2.e(context, "context");
    vd.i_2.e(confirmCallback, "confirmCallback");
    this.confirmCallback = confirmCallback;
  }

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
    if (cancelButton != null) {
      cancelButton.setOnClickListener(view -> onCancelClicked(this, view));
    }
    View confirmButton = findViewById(R.id.btn_sure);
    if (confirmButton != null) {
      confirmButton.setOnClickListener(view -> onConfirmClicked(this, view));
    }
  }

  private static final void onCancelClicked(CancelAccountDialog this$0, View view) {
    vd.i_2.e(this$0, "this$0");
    this$0.dismiss();
  }

  private static final void onConfirmClicked(CancelAccountDialog this$0, View view) {
    vd.i_2.e(this$0, "this$0");
    this$0.dismiss();
    this$0.confirmCallback.a();
  }

  public static final class CancelAccountDialogCompanion {
    private CancelAccountDialogCompanion() {
    }

    public final void show2(Context context, ud.a_2<t_2> confirmCallback) {
      vd.i_2.e(context, "context");
      vd.i_2.e(confirmCallback, "confirmCallback");
      new CancelAccountDialog(context, confirmCallback).show();
    }

    public CancelAccountDialogCompanion(g_2 marker) {
      this();
    }
  }

  public static final CancelAccountDialogCompanion companion = new CancelAccountDialogCompanion(null);
}
