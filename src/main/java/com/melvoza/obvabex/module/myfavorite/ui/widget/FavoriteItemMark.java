/*
 * An item view that draws a translucent yellow rectangle whose size follows the item. initViews
 * builds a horizontal LinearLayout holding one coloured image view inset by padding6 on each side.
 * setItem sizes it from the item's dimensions times baseSize, and onResize from
 * getSubWidth/getSubHeight. Both use the same rule: the outer layout takes the full size and the
 * mark is 2*padding6 smaller in each direction. Once either one has run, container2 uses the
 * inherited itemParams in place of containerParams2.
 */
package com.melvoza.obvabex.module.myfavorite.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvoza.obvabex.module.myfavorite.model.FavoriteContentItem;

public class FavoriteItemMark extends FavoriteItemView {

    /**
     * Fixed at 2 px in initViews; it is static, so every instance shares the one value.
     */
    private static int padding6;
    private LinearLayout container2;
    private RelativeLayout.LayoutParams containerParams2;
    private LinearLayout.LayoutParams markParams;
    private AppCompatImageView markView;
    private int markWidth, markHeight;

    public FavoriteItemMark(Context context) {
        super(context);
    }

    public FavoriteItemMark(Context context, boolean createMode) {
        super(context, createMode);
    }

    public FavoriteItemMark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteItemMark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The superclass runs first and then the sub size is read; e.g. a 300x100 sub size gives a
     * 296x96 mark with 2 px margins.
     */
    @Override
    public void onResize() {
        super.onResize();
        int width = getSubWidth();
        int height = getSubHeight();
        itemParams.width = width;
        itemParams.height = height;
        container2.setLayoutParams(itemParams);
        markParams.width = width - padding6 * 2;
        markParams.height = height - padding6 * 2;
        markParams.leftMargin = padding6;
        markParams.bottomMargin = padding6;
        markParams.topMargin = padding6;
        markParams.rightMargin = padding6;
        markView.setLayoutParams(markParams);
    }

    /**
     * Width and height are multiples of baseSize; e.g. 0.5 and 0.1 on a 1080-wide base give a
     * 540x108 outer layout and a 536x104 mark. If either dimension is zero or negative, the
     * previous size is kept.
     */
    @Override
    public void setItem(FavoriteContentItem item) {
        if (item.width > 0 && item.height > 0) {
            int width = (int) (item.width * baseSize); // 宽高修改
            int height = (int) (item.height * baseSize);
            itemParams.width = width;
            itemParams.height = height;
            container2.setLayoutParams(itemParams);
            markParams.width = width - padding6 * 2;
            markParams.height = height - padding6 * 2;
            markParams.leftMargin = padding6;
            markParams.bottomMargin = padding6;
            markParams.topMargin = padding6;
            markParams.rightMargin = padding6;
            markView.setLayoutParams(markParams);
        }
        super.setItem(item);
    }

    /**
     * The default size reads the inherited baseSize, which this class does not set, and is 60% by
     * 20% of it, e.g. 648x216 on a 1080 base.
     */
    @Override
    protected void initViews() {
        padding6 = 2;
        markWidth = (int) (baseSize * 0.6f); // 默认显示区域
        markHeight = (int) (baseSize * 0.2f);
        container2 = new LinearLayout(getContext());
        container2.setFocusable(false);
        container2.setFocusableInTouchMode(false);
        container2.setClickable(false);
        container2.setOrientation(LinearLayout.HORIZONTAL);
        container2.setVerticalGravity(Gravity.CENTER_VERTICAL);
        containerParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        markView = new AppCompatImageView(getContext());
        markView.setFocusable(false);
        markView.setFocusableInTouchMode(false);
        markView.setClickable(false);
        // The yellow fill at 20% alpha leaves content beneath the mark visible.
        markView.setBackgroundColor(Color.parseColor("#ffde00"));
        markView.setAlpha(0.2f);
        itemParams = new RelativeLayout.LayoutParams(markWidth, markHeight);
        markParams = new LinearLayout.LayoutParams(markWidth - padding6 * 2, markHeight - padding6 * 2); // 减去间距
        markParams.leftMargin = padding6;
        markParams.rightMargin = padding6;
        markParams.topMargin = padding6;
        markParams.bottomMargin = padding6;
        container2.addView(markView, markParams);
        addContent(container2, containerParams2);
        // Only the drag-mark handle is shown; the scale and rotate handles that FavoriteItemImage
        // turns on are not enabled here.
        setDragMarkVisible(true);
    }

    /**
     * Skins change nothing about the mark's colour here; only the superclass handles them.
     */
    @Override
    public void setSkin(String paper) {
        super.setSkin(paper);
    }

}
