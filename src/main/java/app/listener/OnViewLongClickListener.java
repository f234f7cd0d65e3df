/*
 * Long-press callback used by ItemClickBinder, given the pressed view and the row position.
 */
package app.listener;

import android.view.View;

/**
 * 长按单击事件
 */
public interface OnViewLongClickListener {
    boolean onItemLongClick(View view, int position);
}
