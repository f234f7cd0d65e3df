package baseadapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import holder.BaseViewHolder2;

/**
 * A list of items shown with one row layout; subclasses bind each item in convert.
 */
public abstract class BaseListAdapter<T> extends RecyclerBaseAdapter {

    protected final Context context;
    private final int layoutId;
    private final List<T> data;

    public BaseListAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<T> getData() {
        return data;
    }

    protected abstract void convert(BaseViewHolder2 holder, T t, int position);

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseViewHolder2.inflate(context, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        convert(holder, data.get(position), position);
        bindClicks(holder);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
