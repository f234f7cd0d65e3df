/*
 * Callback for a long press on a list row, with position and value.
 */
package app.adapter.listener;

import android.view.View;

public interface ItemLongClickListener {
    public void onItemLongClick(View view, int position, String value);
}
