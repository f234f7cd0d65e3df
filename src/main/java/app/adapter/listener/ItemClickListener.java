/*
 * Callback for a tap on a list row, with its position and value.
 */
package app.adapter.listener;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick(View view, int position, String value);
}
