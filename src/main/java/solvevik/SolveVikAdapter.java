/*
 * Shows a list or grid of app entries that can be reordered by drag while in edit mode. Three
 * flags shape binding and dragging. editMode shows an action icon, while addMode and removeMode
 * pick its image; their setters keep them mutually exclusive, and turning editMode off clears
 * both. Each setter rebinds all rows. The ItemTouchHelper from createDragHelper reorders the items
 * list in place, which is the same list held by setItems and returned by getItems.
 */
package solvevik;

import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.solvevik.model.SolveVik;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.OnItemClickListener;

public class SolveVikAdapter extends RecyclerView.Adapter<SolveVikAdapter.AppViewHolder> {
    private List<SolveVik.AppListBean> items = new ArrayList<>();
    private OnItemClickListener<SolveVik.AppListBean> itemClickListener;
    private boolean removeMode = false;
    private boolean addMode = false;
    private boolean editMode = false;

    public ItemTouchHelper createDragHelper() {
        // Attach the returned helper to the RecyclerView; dragging starts on long press, and only
        // when the check below allows it.
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                int dragFlag = 0;
                // Grid is tested first because GridLayoutManager is a subclass of
                // LinearLayoutManager; any other layout manager gets no drag directions. Swipe
                // directions are always 0, so onSwiped does nothing.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlag, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press drag needs edit and remove mode together and at least two items to
                // reorder.
                return editMode && removeMode && items != null && items.size() > 1;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();

                // Adjacent swaps carry the dragged item to its target while the items in between
                // shift by one: moving from 1 to 3 swaps 1 and 2, then 2 and 3, so [A,B,C,D]
                // becomes [A,C,D,B].
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(items, i, i + 1);
                    }
                } else {
                    for (int i = from; i > to; i--) {
                        Collections.swap(items, i, i - 1);
                    }
                }
                notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Vibrates for 70 ms when a drag or swipe starts; the idle state, sent when it
                // ends, is skipped.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
                    // Any failure getting or using the vibrator is swallowed, so the drag goes on
                    // without feedback.
                    try {
                        Vibrator vibrator = (Vibrator) viewHolder.itemView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(70);
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
        return helper;
    }

    public List<SolveVik.AppListBean> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isAddMode() {
        return addMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isRemoveMode() {
        return removeMode;
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        // The icon is reset to hidden first because holders are recycled from rows bound in other
        // modes.
        holder.actionIcon.setVisibility(View.GONE);
        if (isEditMode()) {
            holder.actionIcon.setVisibility(View.VISIBLE);
            if (isAddMode()) {
                holder.actionIcon.setImageResource(R.drawable.tool_icon_add);
            }
            // Remove is checked after add, but the setters never leave both flags on, so at most
            // one image applies.
            if (isRemoveMode()) {
                holder.actionIcon.setImageResource(R.drawable.tool_icon_remove);
            }
        }

        SolveVik.AppListBean app = items.get(position);
        holder.icon.setImageResource(app.getImageRes());
        holder.name.setText(app.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a row moved by drag after binding reports
                // its current position.
                int adapterPosition = holder.getAdapterPosition();
                SolveVik.AppListBean app = getItem(adapterPosition);
                itemClickListener.onItemClick(adapterPosition, app);
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_little_program_manager, parent, false);
        return new AppViewHolder(inflate);
    }


    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
        // 和删除状态互斥
        if (addMode) {
            this.removeMode = false;
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // 关闭编辑状态，则关闭删除、添加状态
        if (!editMode) {
            this.addMode = false;
            this.removeMode = false;
        }
        notifyDataSetChanged();
    }


    public void setRemoveMode(boolean removeMode) {
        this.removeMode = removeMode;
        // Turning remove mode on clears add mode; turning it off leaves add mode as it was.
        if (removeMode) {
            this.addMode = false;
        }
        notifyDataSetChanged();
    }

    public void setItems(List<SolveVik.AppListBean> items) {
        // Null empties the current list; otherwise the given list is kept by reference, not
        // copied, so later drags reorder the caller's list.
        if (items == null) {
            this.items.clear();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener<SolveVik.AppListBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SolveVik.AppListBean getItem(int position) {
        return items.get(position);
    }

    protected static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        ImageView actionIcon;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_image);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            actionIcon = (ImageView) itemView.findViewById(R.id.iv_action);
        }
    }

}
