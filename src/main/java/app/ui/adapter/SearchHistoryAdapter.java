/*
 * Lists search history entries by name in a RecyclerView and reports taps on a row along with the
 * SearchHistory it shows. The click handler is attached during binding rather than at creation, so
 * a listener set later applies to rows as they are next bound. The entry is kept as the item
 * view's tag and read back on click.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.SearchHistory;
import com.melvoza.obvabex.widget.FontTextView;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryHolder> {
    private Context  context;
    private List<SearchHistory> histories ;

    private OnItemClickListener listener;
    public SearchHistoryAdapter(Context context,List<SearchHistory> histories) {
        this.context = context;
        this.histories = histories;
    }
    public void setHistories(List<SearchHistory> histories){
        this.histories = histories;
        // The new list replaces the old one whole, and every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SearchHistoryHolder holder, int position) {
        SearchHistory searchHistory = histories.get(position);
        holder.titleText.setText(searchHistory.getName());
        holder.itemView.setTag(searchHistory);
        // With no listener, a recycled view keeps whatever click handler an earlier bind gave it.
        if (null != this.listener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag, not the position, identifies the entry, so the click reports what
                    // the row last displayed.
                    listener.onItemClick(v,(SearchHistory) v.getTag());
                }
            });
        }
    }

    @Override
    public SearchHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.search_history_item,null);
        SearchHistoryHolder searchHistoryHolder = new SearchHistoryHolder(itemView);
        return searchHistoryHolder;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here, because its size is read directly.
        return histories.size();
    }
    class SearchHistoryHolder extends RecyclerView.ViewHolder{
        FontTextView titleText;
        private SearchHistoryHolder(View itemView) {
            super(itemView);
            titleText = (FontTextView) itemView.findViewById(R.id.search_input_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View cView,SearchHistory cateTag);
    }
}
