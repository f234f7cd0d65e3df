package baseadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import holder.BaseViewHolder2;

/**
 * A RecyclerView adapter whose rows report taps and long presses to one OnItemClickListener.
 */
public abstract class RecyclerBaseAdapter extends RecyclerView.Adapter<BaseViewHolder2> {

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Hands the row's taps to the listener; call from onBindViewHolder. */
    protected void bindClicks(BaseViewHolder2 holder) {
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, holder, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            return onItemClickListener != null && position != RecyclerView.NO_POSITION
                    && onItemClickListener.onItemLongClick(v, holder, position);
        });
    }
}
