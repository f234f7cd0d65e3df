/*
 * Wires click and long-click handlers onto RecyclerView rows as each row view attaches, reporting
 * the row's layout position to the given callback. Each bind call installs one attach listener and
 * keeps it in a field, so a later bind of the same kind removes the earlier listener first.
 * Handlers go on the row view and on any child views whose ids are passed. Both bind methods
 * return this for chaining.
 */
package app.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表的单击事件
 * listener: {@link View.OnClickListener}
 */
public class ItemClickBinder {

    private RecyclerView recyclerView;
    /**
     * Held only so the next bindClick can remove it. The long-click field below plays the same
     * role for bindLongClick.
     */
    private RecyclerView.OnChildAttachStateChangeListener clickListener;
    private RecyclerView.OnChildAttachStateChangeListener longClickListener;

    public ItemClickBinder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public ItemClickBinder bindClick(OnViewClickListener target, int... ids) {
        // A null target leaves any earlier click binding in place.
        if (target == null) {
            return this;
        }

        // Removing the old attach listener does not clear handlers it already set on row views.
        // Those are replaced only when the new listener runs for that view.
        if (this.clickListener != null) {
            this.recyclerView.removeOnChildAttachStateChangeListener(this.clickListener);
        }

        this.clickListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The layout position is read when a handler runs, so it follows later changes.
                view.setOnClickListener(v -> invokeClick(target, recyclerView.getChildViewHolder(view).getLayoutPosition(), v));

                // Ids not found in this row are skipped. The row view and each found child report
                // the same position, and the passed view tells the callback which one was clicked.
                for (int id : ids) {
                    View subView = view.findViewById(id);
                    if (subView != null) {
                        subView.setOnClickListener(v -> invokeItemClick(target, recyclerView.getChildViewHolder(view).getLayoutPosition(), v));
                    }
                }
            }

            // Both helpers forward identically to onItemClick.
            private void invokeClick(OnViewClickListener target, final int pos, View view) {
                target.onItemClick(view, pos);
            }

            private void invokeItemClick(OnViewClickListener target, final int pos, View view) {
                target.onItemClick(view, pos);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        };

        this.recyclerView.addOnChildAttachStateChangeListener(this.clickListener);
        return this;
    }

    public ItemClickBinder bindLongClick(OnViewLongClickListener target, int... ids) {
        if (target == null) {
            return this;
        }

        // Same replace-before-add rule as bindClick, kept in a separate field so click and
        // long-click bindings never displace each other.
        if (this.longClickListener != null) {
            this.recyclerView.removeOnChildAttachStateChangeListener(this.longClickListener);
        }

        this.longClickListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                //  long click listener
                view.setOnLongClickListener(v -> invokeLongClick(target, recyclerView.getChildViewHolder(view).getLayoutPosition(), v));

                for (int id : ids) {
                    View subView = view.findViewById(id);
                    if (subView != null) {
                        subView.setOnLongClickListener(v -> invokeItemLongClick(target, recyclerView.getChildViewHolder(view).getLayoutPosition(), v));
                    }
                }
            }

            // The target's boolean goes back to the view as the long-click result, so returning
            // true marks the press as handled.
            private boolean invokeLongClick(OnViewLongClickListener target, int pos, View view) {
                return target.onItemLongClick(view, pos);
            }

            private boolean invokeItemLongClick(OnViewLongClickListener l, int pos, View view) {
                return l.onItemLongClick(view, pos);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        };

        this.recyclerView.addOnChildAttachStateChangeListener(this.longClickListener);
        return this;
    }
}
