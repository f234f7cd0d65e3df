/*
 * Adapter over a list of maps, each grouping CategoryTags under a key tag. Count, items and
 * positional ids come from that list. Row views come from a GroupViewProvider, which is given only
 * the position and must reach the data itself.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvoza.obvabex.database.model.CategoryTags;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DelegatingAdapter extends BaseAdapter {

    List<Map<CategoryTags, ArrayList<CategoryTags>>> items = new ArrayList<>();
    GroupViewProvider viewGetter;

    public DelegatingAdapter(List<Map<CategoryTags, ArrayList<CategoryTags>>> items, GroupViewProvider viewGetter) {
        this.items = items;
        this.viewGetter = viewGetter;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A missing provider fails only when a row is requested, not when the adapter is built.
        if (viewGetter == null)
            throw new IllegalStateException("Must set a valid IGetView for " + DelegatingAdapter.class.getName());
        return viewGetter.getView(position, convertView, parent);
    }
}
