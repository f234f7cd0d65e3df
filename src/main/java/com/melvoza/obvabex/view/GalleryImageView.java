/*
 * Splits an image's height into equal horizontal bands and reports which band was tapped. Taps
 * count only within a strip from the left edge, as wide as the gap between the screen width and
 * the view width. Every touch event is consumed, and the band sizes are worked out again on each
 * event, so they follow the view's current size.
 */
package com.melvoza.obvabex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.melvoza.obvabex.R;

import density.DensityUtils;

/**
 * The public fields hold the sizes from the most recent touch event and are 0 until the first one.
 */
public class GalleryImageView extends AppCompatImageView {

    private int itemCount;
    private int screenWidth;
    private OnAreaClickListener clickListener;

    public int viewHeight;
    public int itemHeight;
    public int overflowWidth;

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GalleryImageView);
        // itemCount and screenWidth are set by the constructors.
        itemCount = typedArray.getInteger(0, 4);
        typedArray.recycle();

        // The screen width comes from the default display's metrics and is read once, when the
        // view is built.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    public GalleryImageView(Context context) {
        this(context, null);
    }

    public GalleryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Same setup as the two-argument constructor, but the default style attribute is passed to
        // the attribute lookup.
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GalleryImageView, defStyleAttr, 0);
        itemCount = typedArray.getInteger(0, 4);
        typedArray.recycle();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        viewHeight = getHeight();
        // The height minus 10dp is shared among the items with integer division. For example, a
        // 410 px view at density 1 with 4 items gives (410 - 10) / 4 = 100 px per band.
        itemHeight = (viewHeight - DensityUtils.dpToPx(getContext(), 10.0F)) / itemCount;
        overflowWidth = screenWidth - getWidth();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();

            // A tap at x from 0 up to overflowWidth, both ends included, is inside the tappable
            // strip.
            if (x >= 0 && x <= overflowWidth) {
                for (int i = 1; i <= itemCount; i++) {
                    // Bands are numbered from 1, each with its lower edge included and its upper
                    // edge excluded, so y = 250 with 100 px bands gives position 3. A y within the
                    // 10dp left over at the bottom matches no band and reports nothing.
                    if (y >= (i - 1) * itemHeight && y < itemHeight * i) {
                        if (clickListener != null) {
                            clickListener.onAreaClick(i);
                        }
                        return true;
                    }
                }
                return true;
            }
        }
        // Down, move and out-of-strip events are consumed too, so this view keeps receiving the
        // gesture through to ACTION_UP.
        return true;
    }

    public void setOnImageAreaClickListener(OnAreaClickListener listener) {
        clickListener = listener;
    }

    public interface OnAreaClickListener {
        public void onAreaClick(int position);
    }
}
