/*
 * Dialog telling the user a permission is off, showing a caller-built message and icon and
 * forwarding its two buttons to an OnPermissionTipListener. Callers chain setIconRes and
 * setMessage, then call show; the stored text and icon are copied to the views on every show.
 */
package com.melvoza.obvabex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;

import app.ui2.SpanUtils;

public class PermissionTipDialog extends Dialog {

    public interface OnPermissionTipListener{
        void onSettingClick(PermissionTipDialog dialog);
        void onJumpClick(PermissionTipDialog dialog);
    }


    private CharSequence message;
    private int iconRes;
    private TextView messageView;
    private ImageView iconView;

    private OnPermissionTipListener listener;

    public PermissionTipDialog(Context context,OnPermissionTipListener listener){
        super(context);
        this.listener = listener;
    }

    public PermissionTipDialog setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * The prefix comes first, then a fixed sentence pointing to the settings path; the colour is
     * applied right after the path segment is appended, and build produces the CharSequence that
     * show later displays.
     */
    public PermissionTipDialog setMessage(String prefix) {
        SpanUtils.SpanBuilder message = SpanUtils.newBuilder(prefix, getContext());
        message.append("。\n你可以在").append("设置 > 权限管理 > 逸记 ").setForegroundColor(getContext().getResources().getColor(R.color.camera_color_11))
                .append("内打开该权限");
        this.message = message.build();
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_tip);
        messageView = findViewById(R.id.tv_msg);
        iconView = findViewById(R.id.iv_icon);
        setCanceledOnTouchOutside(false);
        // The view with id tv_skip is wired to the settings callback, not to a skip action.
        findViewById(R.id.tv_skip).setOnClickListener(this::onSettingClick);
        findViewById(R.id.tv_jump).setOnClickListener(this::onJumpClick);
    }

    @Override
    public void show() {
        super.show();
        // Must come after super.show: the first show runs onCreate, which looks up messageView and
        // iconView, and before that both are still null.
        messageView.setText(message);
        iconView.setImageResource(iconRes);
    }

    private void onSettingClick(View view){
        listener.onSettingClick(this);
    }

    private void onJumpClick(View view){
        listener.onJumpClick(this);
    }
}
