package fe;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import holder.BaseViewHolder2;

/** A RecyclerView adapter over a list of items that reports row taps to one listener. */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder2> {

    /** A tap on a row. */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    protected final List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    protected BaseAdapter(List<T> data) {
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder2 holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, holder, pos);
            }
        });
    }
}
