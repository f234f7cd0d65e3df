/*
 * Shows a sheet pinned to the bottom of the screen that asks the user to log in. onCreate styles
 * the window and gives the panel rounded top corners. It then wires a cancel icon that only closes
 * the dialog and a login button that closes it and opens LoginActivity. onStart stretches the
 * window to full width once the window exists.
 */
package com.melvoza.obvabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.utils.ui.ClickUtils;

import app.display.DisplayUtils;

/**
 *@desc 提示用户登录的对话框
 */
public class PromptToLoginDialog extends Dialog {

    public PromptToLoginDialog(Context context) {
        super(context);
    }



    /**
     * Only builds the dialog and does not show it, so the caller still has to call show().
     */
    public static PromptToLoginDialog create(Context context){
        return new PromptToLoginDialog(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because the platform rejects window feature
        // requests after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null){
            // A bare ColorDrawable replaces the default window background, so the panel's own
            // rounded white background is what the user sees.
            getWindow().setBackgroundDrawable(new ColorDrawable());
            getWindow().setWindowAnimations(R.style.anim_popup_dir);
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setDimAmount(0.3f);
        }
        setContentView(R.layout.prompt_to_login_dialog);
        GradientDrawable gradientDrawable=new GradientDrawable();
        int radius= DisplayUtils.dp2px(getContext(),15f);
        gradientDrawable.setColor(Color.WHITE);
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left. Only the
        // first two corners get the 15dp radius, so the top edge is rounded and the bottom edge
        // sits square against the screen.
        gradientDrawable.setCornerRadii(new float[]{radius,radius,radius,radius,0,0,0,0});
        findViewById(R.id.cl_prompt_to_login).setBackground(gradientDrawable);
        findViewById(R.id.iv_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.btn_login).setOnClickListener(this::onLoginClick);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onLoginClick(View view) {
        // A tap that ClickUtils reports as a rapid repeat is dropped, so a burst of taps does not
        // start LoginActivity more than once.
        if (ClickUtils.isFastClick()){
            return;
        }
        dismiss();
        LoginActivity.start(getContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow()!=null){
            // Width is applied in onStart, after the window is created, so the sheet spans the
            // screen instead of wrapping its content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
