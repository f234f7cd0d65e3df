/*
 * Callback for a tap on a child view inside a list row.
 */
package app.adapter.listener;

import android.view.View;

public interface ItemChildClickListener {
    public void onItemChildClick(View view, int position,String value,int childPosition);
}
