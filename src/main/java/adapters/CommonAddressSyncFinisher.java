package adapters;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.OnItemClickListener;
import entity.CountDownItem;

/**
 * One page of the reminders tab's count-down pager: the items of page `page` (pageSize a page) of
 * the whole list, each its text over the days left until its time (or since, once past).
 */
public class CommonAddressSyncFinisher extends RecyclerView.Adapter<CommonAddressSyncFinisher.Holder> {

    private final int page;
    private final int pageSize;
    private final List<CountDownItem> items;
    private OnItemClickListener<CountDownItem> listener;

    public CommonAddressSyncFinisher(int page, int pageSize, List<CountDownItem> items) {
        this.page = page;
        this.pageSize = pageSize;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener<CountDownItem> listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView content = new TextView(parent.getContext());
        TextView days = new TextView(parent.getContext());
        days.setTextSize(20);
        layout.addView(content);
        layout.addView(days);
        return new Holder(layout, content, days);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int index = page * pageSize + position;
        CountDownItem item = items.get(index);
        holder.content.setText(item.getContent());
        long millis = item.getTime() - System.currentTimeMillis();
        long days = TimeUnit.MILLISECONDS.toDays(Math.abs(millis));
        holder.days.setText(millis >= 0 ? "还有" + days + "天" : "已过" + days + "天");
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(index, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return Math.max(0, Math.min(pageSize, items.size() - page * pageSize));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView days;

        Holder(LinearLayout itemView, TextView content, TextView days) {
            super(itemView);
            this.content = content;
            this.days = days;
        }
    }
}
