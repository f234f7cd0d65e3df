/*
 * Spaces list items by writing margins and a width into each child's layout params, leaving
 * outRect as the superclass sets it. The single spacing value is used whenever it is positive;
 * otherwise the four separate values are. The first item's left and the last item's right get the
 * full value, and other items' left and right get a third of it. Each item's width is
 * App.screenWidth minus both full side values.
 */
package app.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvoza.obvabex.App;

public class MarginItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int left, top, right, bottom;

    public MarginItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public MarginItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

        if (spacing > 0) {
            if (params != null) {
                params.leftMargin = itemPosition == 0 ? spacing : Math.round(spacing / 3f);
                params.topMargin = spacing;
                // itemCount is decremented inline so the last adapter position is matched. With
                // spacing 30 and 5 items, position 4 gets right 30, the others get 10, and the
                // width is App.screenWidth minus 60.
                params.rightMargin = itemPosition == --itemCount ? spacing : Math.round(spacing / 3f);
                params.bottomMargin = spacing;
                params.width = App.screenWidth - spacing * 2;
                view.setLayoutParams(params);
            }
        } else {
            // After the one-value constructor with spacing 0 or less, all four values here are 0.
            if (params != null) {
                params.leftMargin = itemPosition == 0 ? left : Math.round(left / 3f);
                params.topMargin = top;
                params.rightMargin = itemPosition == --itemCount ? right : Math.round(right / 3f);
                params.bottomMargin = bottom;
                params.width = App.screenWidth - (left + right);
                view.setLayoutParams(params);
            }
        }
    }
}
