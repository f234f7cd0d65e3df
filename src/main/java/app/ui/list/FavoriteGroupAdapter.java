/*
 * Backs an AdapterView list of favorite groups and tracks which groups the user has picked, in
 * single- or multi-select mode. toggleSelect updates selectedGroups and calls
 * notifyDataSetChanged, and getView then redraws each row from isSelected. In multi-select mode
 * rows show a radio image; in single-select mode only the chosen row shows a check mark. Selection
 * is matched by group id, so a different FavoriteGroup instance with the same id still counts as
 * selected.
 */
package app.ui.list;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;

import java.util.ArrayList;
import java.util.List;

public class FavoriteGroupAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Empty by default, so a null list passed to the constructor leaves zero rows.
     */
    private List<FavoriteGroup> groups = new ArrayList<>();
    /**
     * Groups the user has chosen; toggleSelect in single-select mode replaces its contents with
     * one group.
     */
    private List<FavoriteGroup> selectedGroups = new ArrayList<>();
    private boolean multiSelect = false;

    public FavoriteGroupAdapter(Context context, boolean multiSelect, List<FavoriteGroup> groups) {
        if (groups != null) {
            // The caller's list is kept by reference, not copied, so later changes to it show up
            // after the next notifyDataSetChanged.
            this.groups = groups;
        }
        this.multiSelect = multiSelect;
        inflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        res.getDimensionPixelSize(R.dimen.item_group_data_height);
    }

    private void deselectGroup(FavoriteGroup group) {
        for (FavoriteGroup item : selectedGroups) {
            // Matches by id, so the entry removed may be a different object than group.
            boolean b = item.getId() == group.getId();
            if (b) {
                selectedGroups.remove(item);
                // Stops right after the removal, because continuing a for-each over a list just
                // modified would throw ConcurrentModificationException; only the first match is
                // removed.
                break;
            }
        }
    }

    /**
     * 获取已选择的项
     *
     * @return
     */
    public List<FavoriteGroup> getSelectedGroups() {
        // Returns the live list, not a copy, so changes made through it alter the adapter's
        // selection.
        return selectedGroups;
    }

    /**
     * 项是否已被选中
     *
     * @param group
     * @return
     */
    public boolean isSelected(FavoriteGroup group) {
        for (FavoriteGroup item : selectedGroups) {
            if (item.getId() == group.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是多选
     *
     * @return
     */
    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * 项被点击时调用
     *
     * @param group
     */
    public void toggleSelect(FavoriteGroup group) {
        if (isMultiSelect()) {
            // 多选模式
            if (isSelected(group)) {
                // In multi-select mode a click on a selected group unselects it and a click on an
                // unselected one adds it.
                deselectGroup(group);
            } else {
                selectedGroups.add(group);
            }
            notifyDataSetChanged();
        } else {
            // 单选模式
            if (isSelected(group)) {
                // A second click on the chosen group leaves it chosen and skips the redraw.
                return;
            }
            // Cleared first so only the newly clicked group stays selected.
            selectedGroups.clear();
            selectedGroups.add(group);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置是否多选
     *
     * @param multiSelect
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        // Redraws because getView shows radio images in one mode and the check mark in the other;
        // the current selection is kept as is.
        notifyDataSetChanged();
    }

    public void setGroups(List<FavoriteGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the group's own id as the row id.
        return groups.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // load view
        View view = inflater.inflate(R.layout.item_group_data, parent, false);
        // load view components
        AppCompatImageView radioView = view.findViewById(com.worthed.R.id.radio);
        TextView atView = view.findViewById(com.worthed.R.id.text);
        TextView typeView = view.findViewById(com.worthed.R.id.text2);
        ImageView checkboxView = (AppCompatImageView) view.findViewById(com.worthed.R.id.checkbox);

        FavoriteGroup group = (FavoriteGroup) getItem(position);
        atView.setText(group.getName());
        // Shows the group's item count in parentheses with the 条 measure word, e.g. a total of 12
        // displays as (12条).
        typeView.setText(String.format("(%s条)", group.getTotalCount()));

        if (isMultiSelect()) {
            // 多选模式
            if (group.getId() > 0) {
                // Only groups with a positive id show a radio; the rest get INVISIBLE, which hides
                // it but keeps its space in the layout.
                radioView.setVisibility(View.VISIBLE);
                if (isSelected(group)) {
                    radioView.setBackgroundResource(R.drawable.ic_radio_button_true);
                } else {
                    radioView.setBackgroundResource(R.drawable.ic_radio_button_false);
                }
            } else {
                radioView.setVisibility(View.INVISIBLE);
            }
        } else {
            // 单选模式
            if (isSelected(group)) {
                // In single-select mode only the check mark changes; GONE also removes it from the
                // layout on unselected rows.
                checkboxView.setVisibility(View.VISIBLE);
            } else {
                checkboxView.setVisibility(View.GONE);
            }
        }

        return view;
    }
}
