/*
 * Shows a message in a full-width, centred dialog with a transparent background and runs one of
 * two RxJava Actions. Tapping the card runs the positive action and the cancel button runs the
 * negative one. Each click calls dismiss() first and only then runs its action.
 */
package com.melvoza.obvabex.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvoza.obvabex.R;

import io.reactivex.functions.Action;

public class NoPermissionDialog extends AppCompatDialog  {
    private Action positiveAction;
    private Action negativeAction;
    private CharSequence message;


    public NoPermissionDialog(Context context, CharSequence message, Action positiveAction,
                               Action negativeAction) {
        super(context);
        this.message = message;
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
    }

    private void applyWindowStyle() {
        Window w = getWindow();
        if (w == null) {
            return;
        }
        // Full width and wrapped height. The transparent background and zero decor padding let the
        // layout itself set the visible shape. Applied in onCreate, after setContentView.
        WindowManager.LayoutParams windowParams = w.getAttributes();
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.CENTER;
        w.setAttributes(windowParams);
        w.setBackgroundDrawable(new ColorDrawable(0));
        w.getDecorView().setPadding(0, 0, 0, 0);
    }

    private void onPositiveClicked(View cv) {
        this.dismiss();
        // Action.run declares Exception. Any failure is swallowed silently, including the
        // NullPointerException thrown when positiveAction is null.
        try {
            positiveAction.run();
        } catch (Exception e) {
            //ignore
        }
    }

    private void onNegativeClicked(View cv) {

        this.dismiss();
        try {
            // The negative action is optional; failures are printed, not rethrown.
            if (negativeAction != null){
            negativeAction.run();
            }
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    /**
     * Static factory with the same effect as the constructor.
     */
    public static NoPermissionDialog create(Context context, CharSequence message, Action apositiveListener,
                                            Action negativeListener) {
        return new NoPermissionDialog(context, message, apositiveListener, negativeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_permission);
        applyWindowStyle();
        ((TextView) findViewById(R.id.text)).setText(message);
        // The whole card acts as the positive button.
        findViewById(R.id.card_view).setOnClickListener(v -> onPositiveClicked(v));

        findViewById(R.id.btn_cancel).setOnClickListener(v -> onNegativeClicked(v));

    }
}
