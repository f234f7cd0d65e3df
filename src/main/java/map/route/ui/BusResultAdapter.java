/*
 * Shows one row per bus route in a search result. Each row's title and description come from
 * BusRouteFormatter, and taps go to an optional OnItemClickListener along with the tapped
 * position.
 */
package map.route.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.melvoza.obvabex.R;

import java.util.List;

import app.route.BusRouteFormatter;

public class BusResultAdapter extends RecyclerView.Adapter<BusResultAdapter.BusItemHolder> {

    /**
     * Caches the title and description views, found once per inflated row.
     */
    class BusItemHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descView;

        public BusItemHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.bus_path_title);
            this.descView = (TextView) view.findViewById(R.id.bus_path_des);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    private Context context;
    private OnItemClickListener listener;
    /**
     * This is the path list the result returned, and the item count and each bind read it
     * directly.
     */
    private List<BusPath> paths;

    public BusResultAdapter(Context context, BusRouteResult result) {
        this.context = context;
        this.paths = result.getPaths();
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public void onBindViewHolder(BusItemHolder busItemHolder, final int position) {
        BusPath path = this.paths.get(position);
        busItemHolder.titleView.setText(BusRouteFormatter.getBusPathTitle(path));
        String desc = BusRouteFormatter.getBusPathDescription(path);
        busItemHolder.descView.setText(desc);
        // A click listener is attached only if one was set before this row was bound; rows bound
        // earlier stay without one until they are bound again. The reported position is the one
        // captured at bind time.
        if (this.listener != null) {
            busItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusResultAdapter.this.listener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public BusItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BusItemHolder(LayoutInflater.from(this.context).inflate(R.layout.item_bus_result, null));
    }

    /**
     * Set this before the list binds its rows so every row gets the listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
