package app.recycler;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * snap效果滑动监听器
 */

public abstract class SnapScrollListener extends RecyclerView.OnScrollListener {

    /**
     * -1 means no snapped item has been seen yet.
     */
    private int snapPosition = -1;
    private SnapHelper snapHelper;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Idle events are ignored until a first snap position is known.
        if (snapPosition == -1) {
            return;
        }
        // 0 is SCROLL_STATE_IDLE: when scrolling stops, the current item is reported as fully
        // settled.
        if (newState == 0) {
            onSnapProgress(snapPosition, 0f, 0);
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The SnapHelper is taken lazily from the RecyclerView's fling listener, where
        // attachToRecyclerView installs it.
        if (snapHelper == null) {
            RecyclerView.OnFlingListener flingListener = recyclerView.getOnFlingListener();
            if (flingListener instanceof SnapHelper) {
                snapHelper = (SnapHelper) flingListener;
            }
        }
        int nextSnapPosition = -1;
        View snapView = null;
        if (layoutManager != null) {
            snapView = snapHelper.findSnapView(layoutManager);
            if (snapView != null) {
                nextSnapPosition = layoutManager.getPosition(snapView);
            }
        }
        // Without a snap view, neither onSnapped nor onSnapProgress fires.
        if (nextSnapPosition == -1) {
            return;
        }
        if (snapPosition != nextSnapPosition) {
            snapPosition = nextSnapPosition;
            onSnapped(snapPosition);
        }
        float progress = 0f;
        int distance = 0;
        // Progress is the remaining distance over the snap view's size; for example, -50 px on a
        // 200 px wide item gives 0.25.
        int[] distances = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
        if (distances != null) {
            if (layoutManager.canScrollHorizontally()) {
                distance = distances[0];
                progress = distances[0] / (float) snapView.getWidth();
            } else {
                distance = distances[1];
                progress = distances[1] / (float) snapView.getHeight();
            }
        }

        // A non-positive distance is measured from the current snap item.
        if (progress <= 0) {
            progress = Math.abs(progress);
            distance = Math.abs(distance);
        } else {
            // Report progress relative to the previous item without changing the snapped position
            int startPosition = snapPosition - 1;
            progress = 0f;
            distance = 0;

            View startView = layoutManager.findViewByPosition(startPosition);
            int[] startDistances = new int[2];
            // If that earlier view is not laid out, the zero-filled array makes progress and
            // distance both 0.
            if (startView != null) {
                startDistances = snapHelper.calculateDistanceToFinalSnap(layoutManager, startView);
            }
            if (startDistances != null) {
                if (layoutManager.canScrollHorizontally()) {
                    distance = startDistances[0];
                    progress = startDistances[0] / (float) snapView.getWidth();
                } else {
                    distance = startDistances[1];
                    progress = startDistances[1] / (float) snapView.getHeight();
                }
            }
            progress = Math.abs(progress);
            distance = Math.abs(distance);
            // Progress is reported against the earlier item, while snapPosition keeps the real
            // snap target.
            nextSnapPosition = startPosition;
        }

        onSnapProgress(nextSnapPosition, progress, distance);
    }

    public abstract void onSnapped(int position);

    public void onSnapProgress(int position, float progress, int distance) {
    }

}
