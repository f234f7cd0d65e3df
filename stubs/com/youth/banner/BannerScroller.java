/* Replacement for the unserved youth Banner library: the subset this app calls. */
package com.youth.banner;

import android.content.Context;
import android.widget.Scroller;

/** A scroller whose page moves take a set duration, for a ViewPager's banner pages. */
public class BannerScroller extends Scroller {

    private int mDuration = 800;

    public BannerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setDuration(int time) {
        mDuration = time;
    }
}
