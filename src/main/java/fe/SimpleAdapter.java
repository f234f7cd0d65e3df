package fe;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import holder.BaseViewHolder2;

/** A BaseAdapter whose rows all come from one layout; subclasses fill a row in bindView. */
public abstract class SimpleAdapter<T> extends BaseAdapter<T> {

    protected final Context context;
    private final int layoutId;

    public SimpleAdapter(Context context, int layoutId, List<T> data) {
        super(data);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseViewHolder2.fromLayout(context, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        super.onBindViewHolder(holder, position);
        bindView(holder, data.get(position), position);
    }

    protected abstract void bindView(BaseViewHolder2 holder, T item, int position);
}
