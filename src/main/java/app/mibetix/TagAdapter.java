package app.mibetix;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvoza.obvabex.database.model.MibeTixTag;

/**
 * The tag chooser of the budget editor: MibeTixTagAdapter's grid (position 0 the add-tag cell when
 * it has one), whose listeners also get the row's view (a long press starts dragging it).
 */
public class TagAdapter extends MibeTixTagAdapter {

    public interface OnTagViewClickListener {
        void onTagClick(View view, int position, MibeTixTag tag);
    }

    public interface OnTagViewLongClickListener {
        boolean onTagLongClick(View view, int position, MibeTixTag tag);
    }

    private OnTagViewClickListener viewClickListener;
    private OnTagViewLongClickListener viewLongClickListener;

    public TagAdapter(boolean withAddItem) {
        setSelectable(withAddItem);
    }

    public void setOnTagClickListener(OnTagViewClickListener listener) {
        viewClickListener = listener;
    }

    public void setOnTagLongClickListener(OnTagViewLongClickListener listener) {
        viewLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (viewClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (at != RecyclerView.NO_POSITION) {
                    viewClickListener.onTagClick(v, at, tagAt(at));
                }
            });
        }
        if (viewLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int at = holder.getAdapterPosition();
                MibeTixTag tag = tagAt(at);
                return tag != null && viewLongClickListener.onTagLongClick(v, at, tag);
            });
        }
    }
}
