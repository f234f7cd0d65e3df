package scroll;

import android.support.v7.widget.RecyclerView;

/**
 * Tells a list's floating buttons when to hide and show: onScrollUp while the content moves up
 * (the user reads further down), onScrollDown while it moves back down.
 */
public abstract class HideOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            onScrollUp();
        } else if (dy < 0) {
            onScrollDown();
        }
    }

    public void onScrollUp() {
    }

    public void onScrollDown() {
    }
}
