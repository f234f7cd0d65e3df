/*
 * Shows a dialog before permissions are requested. Each PermissionBean appears as a numbered line
 * of text and as an icon-and-name column, with an optional skip link and statement text. The
 * constructor only stores the options, and all views are built in onCreate when the dialog is
 * first shown. Callers normally go through companion.show, which copies the bean array and shows
 * the dialog at once. The skip link only dismisses the dialog, while the next button passes the
 * dialog to the listener, which decides whether to dismiss it.
 */
package com.melvoza.obvabex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.ui.DensityUtil;

import java.util.Arrays;

/**
 * 权限操作前的提示框
 */
public final class PermissionBeforeTipDialog extends AppCompatDialog {

    private final boolean showStatement; //是否显示声明控件
    private final boolean cancelable; //是否可取消,当返回键按下时
    private final boolean showSkip; //是否显示跳过文本
    private final String nextBtnText;
    /**
     * Read by index in onCreate, so it must not be null; an empty array gives an empty message and
     * no icon columns.
     */
    private final PermissionBean[] permissionBeans;
    /**
     * Called from the next button and never null-checked here, so a null listener fails only when
     * that button is tapped.
     */
    private final OnNextClickListener listener;

    public PermissionBeforeTipDialog(Context context,
                                     boolean showStatement, boolean cancelable,
                                     boolean showSkip, String nextBtnText,
                                     PermissionBean[] permissionBeans, OnNextClickListener listener) {
        super(context);
        this.showStatement = showStatement;
        this.cancelable = cancelable;
        this.showSkip = showSkip;
        this.nextBtnText = nextBtnText;
        this.permissionBeans = permissionBeans;
        this.listener = listener;
    }

    /**
     * 设置透明背景
     */
    private void makeWindowTransparent() {
        Window win = getWindow();
        if (win == null) return;

        // The transparent background, together with the decor padding cleared below, means only
        // the inflated layout is drawn, with no default frame or inset around it.
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View decorView = win.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_before_tip);

        makeWindowTransparent();
        // Touches outside never close the dialog; the back key closes it only when cancelable is
        // true.
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);

        TextView messageView = findViewById(R.id.tv_msg);
        LinearLayout imageContainer = findViewById(R.id.ll_image_container);

        StringBuilder messageSpan = new StringBuilder();
        // size is the last valid index, so the loop visits every bean; for three beans it runs i =
        // 0, 1, 2.
        int size = permissionBeans.length - 1;
        for (int i = 0; i <= size; i++) {
            int number = i + 1;
            PermissionBean bean = permissionBeans[i];
            // Builds lines such as "1 . detail"; the newline is skipped after the last bean, so
            // three beans give "1 . a\n2 . b\n3 . c" with no trailing break.
            messageSpan.append(number).append(" . ").append(bean.getDetail());
            if (i != permissionBeans.length - 1) {
                messageSpan.append("\n");
            }

            // One vertical column per bean, centred horizontally, with the icon above the name.
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            int iconRes = bean.getIconRes();
            ImageView iconImage = new ImageView(getContext());
            iconImage.setImageResource(iconRes);

            TextView textView = new TextView(getContext());
            textView.setText(bean.getName());

            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // The icon's width and height both come from the same DensityUtil.d call with 60, so
            // it is square.
            linearLayout.addView(iconImage, new LinearLayout.LayoutParams(DensityUtil.d(getContext(), 60), DensityUtil.d(getContext(), 60)));
            linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the left margin is set, so the columns sit side by side with a gap before each
            // one, including the first.
            layoutParams.setMargins(DensityUtil.d(getContext(), 10), 0, 0, 0);
            if (imageContainer != null) {
                imageContainer.addView(linearLayout, layoutParams);
            }

            if (number > size) {
                break;
            }
        }
        if (messageView != null) {
            messageView.setText(messageSpan.toString());
        }

        TextView skipView = findViewById(R.id.tv_skip);
        if (skipView != null) {
            skipView.setVisibility(showSkip ? View.VISIBLE : View.GONE);
            // Skip only dismisses; the listener is not told.
            skipView.setOnClickListener(v -> dismiss());
        }

        TextView nextView = findViewById(R.id.tv_next);
        if (nextView != null) {
            nextView.setText(nextBtnText);
            // The listener gets the dialog itself so it can dismiss it or keep it open after
            // acting.
            nextView.setOnClickListener(v -> listener.onNextClick(PermissionBeforeTipDialog.this));
        }

        View statementView = findViewById(R.id.tv_statement);
        if (statementView != null) {
            statementView.setVisibility(showStatement ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnNextClickListener {
        void onNextClick(PermissionBeforeTipDialog dialog);
    }

    /**
     * Immutable holder for one permission: the name shown under the icon, the detail text used in
     * the numbered message, and a drawable resource id.
     */
    public static final class PermissionBean {
        @NonNull
        private String name;
        @NonNull
        private String detail;
        @DrawableRes
        private int iconRes;

        public PermissionBean(@NonNull String name, @NonNull String detail, @DrawableRes int iconRes) {
            this.name = name;
            this.detail = detail;
            this.iconRes = iconRes;
        }

        @NonNull
        public String getDetail() {
            return detail;
        }

        @DrawableRes
        public int getIconRes() {
            return iconRes;
        }

        @NonNull
        public String getName() {
            return name;
        }
    }

    /**
     * Single shared entry point; the private Companion constructor makes this the only instance.
     */
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void show(@NonNull Context context,
                                 boolean showStatement, boolean cancelable,
                                 boolean showSkip, @NonNull String nextBtnText,
                                 @NonNull OnNextClickListener listener,
                                 @NonNull PermissionBean... permissionBeans) {
            // The varargs array is copied, so later changes to the caller's array do not change
            // the dialog's list, though the bean objects themselves are shared.
            new PermissionBeforeTipDialog(context, showStatement, cancelable,
                    showSkip, nextBtnText, Arrays.copyOf(permissionBeans, permissionBeans.length), listener).show();
        }
    }
}
