/*
 * Backs an AdapterView with a list of CategoryTags, handing all view creation to a caller-supplied
 * ItemViewGetter. That getter receives the whole list along with the position. Item ids are simply
 * the positions.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvoza.obvabex.database.model.CategoryTags;

import java.util.ArrayList;

public class CategoryTagAdapter extends BaseAdapter {

    /**
     * The constructor replaces this list with the caller's own list, so count and items reflect
     * later changes to it.
     */
    ArrayList<CategoryTags> items = new ArrayList<>();
    ItemViewGetter viewGetter;

    public CategoryTagAdapter(ArrayList<CategoryTags> items, ItemViewGetter viewGetter) {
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
        // A null getter is only caught here, when a row is first requested, not at construction.
        if (viewGetter == null)
            throw new IllegalStateException("Must set a valid IGetView for " + CategoryTagAdapter.class.getName());
        return viewGetter.getView2(position, convertView, parent, items);
    }

    public interface ItemViewGetter {
        View getView2(final int position, View convertView, ViewGroup parent, ArrayList<CategoryTags> data);
    }
}
