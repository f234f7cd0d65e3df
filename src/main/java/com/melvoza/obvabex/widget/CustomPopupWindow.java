/*
 * Wraps a PopupWindow that is configured once through the nested Builder and then filled and shown
 * through chained calls. The Builder only stores settings. build() passes it to the
 * package-private constructor, which inflates the layout, creates the window and applies the
 * options. The text, visibility and click setters all resolve views in the inflated content
 * through findView and return this, and showAsDropDown places the window under an anchor.
 */
package com.melvoza.obvabex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Objects;

public class CustomPopupWindow {

    private PopupWindow popupWindow;
    private View contentView;

    /**
     * Inflating with a null parent drops the root element's layout_ attributes, so the size comes
     * only from the builder; an unset width or height stays 0. animationStyle has no builder
     * setter, so it stays 0, which PopupWindow treats as no animation.
     */
    CustomPopupWindow(Builder builder) {

        //通过LayoutInflater加载布局文件
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutId, null);
        //初始化PopupWindow,设置宽高
        popupWindow = new PopupWindow(contentView, builder.width, builder.height, builder.focusable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);//点击外部取消显示
        // Older Android versions need a background drawable before outside touches can dismiss the
        // window, so a transparent one is set.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//背景窗口分离
        popupWindow.setAnimationStyle(builder.animationStyle);
    }

    //关闭PopupWindow
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss(); //关闭掉
        }
    }

    //查找PopupWindow中的View
    public <T extends View> T findView(int id) {
        return contentView.findViewById(id);
    }

    //判断PopupWindow是否正在显示
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    //设置View 的点击事件
    public CustomPopupWindow setClickListener(int id, View.OnClickListener l) {

        findView(id).setOnClickListener(l);
        return this;
    }

    public CustomPopupWindow setSpannedText(int id, Spanned text) {
        TextView tv = findView(id);
        // LinkMovementMethod lets clickable spans in the text respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(text);
        return this;
    }

    //设置TextView 文本
    public CustomPopupWindow setText(int id, String text) {

        TextView textView = findView(id);
        textView.setText(text);
        return this;

    }

    //设置View的显示和隐藏
    public CustomPopupWindow setVisible(int id, boolean isVisibility) {

        View view = findView(id);
        view.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        return this;

    }

    //显示PopupWindow
    public void showAsDropDown(View anchor) {

        Objects.requireNonNull(popupWindow, "没有初始化PopupWindow");
        // A call made while the window is already showing is ignored.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }

    }

    public static class Builder {
        private Context context;
        private int layoutId;//布局Id
        private int width;//宽
        private int height;//高
        private boolean focusable;//是否获取焦点
        private boolean outsideTouchable;//是否PopupWindow 以外触摸dissmiss
        private int animationStyle;

        //构造方法（传人上下文）
        public Builder(Context context) {
            this.context = context;
        }

        //设置布局资源 ID
        public Builder setLayoutId(int layoutId) {

            this.layoutId = layoutId;
            return this;

        }

        //设置是否获取焦点
        public Builder setFocusable(boolean focusable) {

            this.focusable = focusable;
            return this;

        }

        //设置高度
        public Builder setHeight(int height) {

            this.height = height;
            return this;

        }

        //设置是否点击PopupWindow 以外的地方 PopupWindow消失
        public Builder setOutsideTouchable(boolean outsideTouchable) {

            this.outsideTouchable = outsideTouchable;
            return this;
        }

        //设置宽度
        public Builder setWidth(int width) {

            this.width = width;
            return this;

        }

        //创建CustomPopupWindow
        public CustomPopupWindow build() {

            return new CustomPopupWindow(this);
        }

    }

}
