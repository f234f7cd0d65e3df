package app.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * RecyclerView分割线
 */

public abstract class MarginItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Styles are keyed by adapter position and filled during getItemOffsets, so onDraw only sees
     * positions already laid out.
     */
    private Map<Integer, ItemStyle> styles = new HashMap<>();

    /**
     * Any parse failure, including null text, returns def.
     */
    public static int parseIntOrDefault(String text, int def) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return def;
        }
    }

    public abstract ItemStyle getStyle(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = parent.getChildAdapterPosition(view);
        // The position stored in the tag is how onDraw finds this view's style again.
        view.setTag(position);
        ItemStyle style = getStyle(position);
        if (style != null) {
            outRect.set(style.left, style.top, style.right, style.bottom);
        }
        // A null style is stored too, so that position draws nothing.
        styles.put(position, style);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // A tag that is not a number falls back to position 0's style.
            int id = parseIntOrDefault(view.getTag().toString(), 0);

            ItemStyle style = styles.get(id);
            if (style != null) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int bottom = view.getBottom() + layoutParams.bottomMargin;
                int left = view.getLeft() - layoutParams.leftMargin;
                int right = view.getRight() + layoutParams.rightMargin;
                int top = view.getTop() - layoutParams.topMargin;

                if (style.bottom != 0) {
                    // Top and bottom strips extend across the left and right widths so the corners
                    // are filled; the side strips span only the item's height.
                    style.drawItem(c, left - style.left, bottom, right + style.right, bottom + style.bottom);
                }
                if (style.top != 0) {
                    style.drawItem(c, left - style.left, top - style.top, right + style.right, top);
                }
                if (style.left != 0) {
                    style.drawItem(c, left - style.left, top, left, bottom);
                }
                if (style.right != 0) {
                    style.drawItem(c, right, top, right + style.right, bottom);
                }
            }
        }
    }

    /**
     * The four sizes serve both as the item offsets in pixels and as the thickness of the strips
     * drawn.
     */
    public static abstract class ItemStyle {
        public int left, top, right, bottom;

        public abstract void drawItem(Canvas c, int left, int top, int right, int bottom);
    }

    public static class SolidColorStyle extends ItemStyle {

        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int color;

        /**
         * 实心色块
         */
        public SolidColorStyle(int color) {
            paint.setStyle(Paint.Style.FILL);
            this.color = color;
        }

        @Override
        public void drawItem(Canvas c, int left, int top, int right, int bottom) {
            paint.setColor(color);
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
