/*
 * Square side button drawn as a skinnable background with a centered icon. The box is twice a 25
 * dp icon size on each side, and getSideWidth reports that full width. Skins are chosen by
 * drawable name, with the black background as the fallback.
 */
package com.melvoza.obvabex.module.myfavorite.ui.widget;

import app.display.DisplayUtils;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvoza.obvabex.R;

public class SideView extends FrameLayout {
    private int sideSize;
    private AppCompatImageView icon;
    private LayoutParams iconParams;

    public SideView(Context context) {
        super(context);
        init();
    }

    public SideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The 25 dp icon size in pixels. The view itself is twice this on each side.
        this.sideSize = DisplayUtils.dpToPxWithContext(getContext(), 25.0F);
        iconParams = new FrameLayout.LayoutParams(this.sideSize, this.sideSize);
        iconParams.gravity = Gravity.CENTER;
        icon = new AppCompatImageView(getContext());
        icon.setBackgroundResource(R.drawable.ic_action_voice);

        this.setBackgroundResource(R.drawable.ic_item_black);
        // Sets default 50 dp square params. A parent that adds this view with its own params
        // replaces them.
        this.setLayoutParams(new ViewGroup.LayoutParams(this.sideSize * 2, this.sideSize * 2));
        this.addView(icon, iconParams);
    }

    public int getSideWidth()
    {
        return this.sideSize * 2;
    }

    public void setIcon(int icon) {
        // Non-positive resource ids are ignored, keeping the current icon.
        if (icon > 0) {
            this.icon.setBackgroundResource(icon);
        }
    }

    public void setSkin(String skinName) {
        if (!TextUtils.isEmpty(skinName)) {
            // Skin "red" looks up "ic_item_red". A result of 0 means no such drawable, and black
            // is used.
            final int backgroundId = getResources().getIdentifier(String.format("ic_item_%s", skinName), "drawable", getContext().getPackageName());
            if (backgroundId > 0)
                this.setBackgroundResource(backgroundId);
            else
                this.setBackgroundResource(R.drawable.ic_item_black);
        } else {
            this.setBackgroundResource(R.drawable.ic_item_black);
        }
    }
}
