package holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A RecyclerView row holder that caches the views it has looked up. The static makers build one
 * from a layout (inflated into parent without attaching) or from a ready view.
 */
public class BaseViewHolder2 extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;

    public BaseViewHolder2(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public static BaseViewHolder2 create(Context context, View itemView) {
        return new BaseViewHolder2(context, itemView);
    }

    public static BaseViewHolder2 fromView(Context context, View itemView) {
        return create(context, itemView);
    }

    public static BaseViewHolder2 wrap(Context context, View itemView) {
        return create(context, itemView);
    }

    public static BaseViewHolder2 createWithView(Context context, View itemView) {
        return create(context, itemView);
    }

    public static BaseViewHolder2 fromLayout(Context context, ViewGroup parent, int layoutId) {
        return create(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public static BaseViewHolder2 inflate(Context context, ViewGroup parent, int layoutId) {
        return fromLayout(context, parent, layoutId);
    }

    public static BaseViewHolder2 createFromLayout(Context context, ViewGroup parent, int layoutId) {
        return fromLayout(context, parent, layoutId);
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder2 setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder2 setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
