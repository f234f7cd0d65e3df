package app.listener;

import android.view.View;

/** A tap on a list row (or one of its sub-views): the view tapped and the row's position. */
public interface OnViewClickListener {
    void onItemClick(View view, int position);
}
