package com.melvoza.obvabex.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A circular menu on a floating button: tapping the button fans its sub-action views out on a
 * quarter circle above and left of it (over the activity's content), tapping again folds them
 * away.
 */
public class FloatingActionMenu {

    private final View mainActionView;
    private final List<View> subActionViews;
    private final int radius;
    private boolean open;

    private FloatingActionMenu(View mainActionView, List<View> subActionViews, int radius) {
        this.mainActionView = mainActionView;
        this.subActionViews = subActionViews;
        this.radius = radius;
        mainActionView.setOnClickListener(v -> toggle(true));
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isOpened() {
        return open;
    }

    public void toggle(boolean animated) {
        if (open) {
            close(animated);
        } else {
            open(animated);
        }
    }

    public void open(boolean animated) {
        ViewGroup container = getContainer();
        if (container == null || open) {
            return;
        }
        int[] main = new int[2];
        int[] origin = new int[2];
        mainActionView.getLocationInWindow(main);
        container.getLocationInWindow(origin);
        int centerX = main[0] - origin[0] + mainActionView.getWidth() / 2;
        int centerY = main[1] - origin[1] + mainActionView.getHeight() / 2;
        int count = subActionViews.size();
        for (int i = 0; i < count; i++) {
            View view = subActionViews.get(i);
            ViewGroup.LayoutParams given = view.getLayoutParams();
            int width = given != null && given.width > 0 ? given.width : radius / 2;
            int height = given != null && given.height > 0 ? given.height : radius / 2;
            // From straight left (180°) to straight up (270°).
            double angle = Math.toRadians(180 + (count == 1 ? 45 : 90.0 * i / (count - 1)));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.leftMargin = (int) (centerX + radius * Math.cos(angle)) - width / 2;
            params.topMargin = (int) (centerY + radius * Math.sin(angle)) - height / 2;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, params);
            if (animated) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(200).start();
            }
        }
        mainActionView.animate().rotation(45).setDuration(animated ? 200 : 0).start();
        open = true;
    }

    public void close(boolean animated) {
        for (View view : subActionViews) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        mainActionView.animate().rotation(0).setDuration(animated ? 200 : 0).start();
        open = false;
    }

    private ViewGroup getContainer() {
        Context context = mainActionView.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return ((Activity) context).findViewById(android.R.id.content);
        }
        return null;
    }

    public static class Builder {
        private final List<View> subActionViews = new ArrayList<>();
        private final int radius;
        private View mainActionView;

        public Builder(Context context) {
            radius = Math.round(96 * context.getResources().getDisplayMetrics().density);
        }

        public Builder addSubActionView(View view) {
            subActionViews.add(view);
            return this;
        }

        public Builder attachTo(View mainActionView) {
            this.mainActionView = mainActionView;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(mainActionView, subActionViews, radius);
        }
    }
}
