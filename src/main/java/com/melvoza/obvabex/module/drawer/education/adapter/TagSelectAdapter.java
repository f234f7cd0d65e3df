/*
 * Lets the user tick any of six fixed tags shown as checkboxes. The adapter keeps the tag list and
 * a set of selected tag strings; binding sets each checkbox's text and state from them, and the
 * adapter itself, registered as every checkbox's listener, updates the set by reading the tag back
 * from the checkbox text. Selections can be seeded through the constructor or restoreSelectedTags,
 * where tags outside the fixed list are dropped, and are read back as a new list.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import app.display.DisplayUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagSelectAdapter extends RecyclerView.Adapter<TagSelectAdapter.TagViewHolder> implements CompoundButton.OnCheckedChangeListener {
    static class TagViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;

        private TagViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.text);
        }

        static TagViewHolder create(Context context) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

            CheckBox checkBox = new CheckBox(context);
            checkBox.setBackground(new ColorDrawable());
            checkBox.setTextSize(14);

            // ColorStateList takes the first matching state set, so the checked entry must come
            // before the empty set, which matches every state.
            int[][] res = {
                new int[]{android.R.attr.state_checked},
                new int[]{}};

            int[] color = {Color.parseColor("#7CB3F1"),
                Color.parseColor("#999999")};

            ColorStateList csl = new ColorStateList(res, color);
            checkBox.setTextColor(csl);

            // A transparent five-character hint makes every box at least that wide, since a
            // wrap-content TextView measures its hint too, without the hint being seen.
            checkBox.setHint("一二三四五");
            checkBox.setHintTextColor(Color.TRANSPARENT);
            checkBox.setButtonDrawable(R.drawable.note_or_dairy_selector);

            checkBox.setId(R.id.text);
            checkBox.setCompoundDrawablePadding(20);
            int padding = DisplayUtils.dpToPx(8);
            checkBox.setPadding(padding, padding / 2, padding, padding / 2);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            frameLayout.addView(checkBox, params);

            return new TagViewHolder(frameLayout);
        }

        public void setChecked(boolean checked) {
            this.checkBox.setChecked(checked);
        }

        public void setItemEnabled(boolean enabled) {
            checkBox.setEnabled(enabled);
        }

        public void setListener(CompoundButton.OnCheckedChangeListener listener) {
            this.checkBox.setOnCheckedChangeListener(listener);
        }

        public void setText(CharSequence text) {
            checkBox.setText(text);
        }
    }

    private List<String> tags;
    private Set<String> selectedTags;
    private boolean selectable;

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        String tag = this.tags.get(position);
        holder.setText(tag);
        // The text is set before the checked state: a recycled box may still carry this adapter as
        // listener, so a callback fired by setChecked reads the new tag and reapplies a state
        // already in the set.
        holder.setChecked(selectedTags.contains(tag));
        holder.setItemEnabled(selectable);
        holder.setListener(this);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TagViewHolder.create(parent.getContext());
    }

    /**
     * Adds to the current selection without clearing it; only strings present in tags are kept,
     * and duplicates collapse in the set.
     */
    public void restoreSelectedTags(List<String> selectedTags) {
        ArrayList<String> temp = new ArrayList<String>(selectedTags);
        temp.retainAll(this.tags);
        this.selectedTags.addAll(temp);
        notifyDataSetChanged();
    }

    /**
     * When false every checkbox is disabled, so the selection is shown but cannot be changed.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    /**
     * A copy, so callers cannot change the displayed tags.
     */
    public List<String> getData() {
        return new ArrayList<>(this.tags);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public TagSelectAdapter() {
        tags = new ArrayList<>();
        selectedTags = new HashSet<>();

        // This order is the display order.
        tags.addAll(Arrays.asList("概念模糊", "基础不牢固", "思路错误", "审题错误", "粗心大意", "运算错误"));
        selectable = true;
    }

    /**
     * Same filtering as restoreSelectedTags, with no rebind since no views exist yet.
     */
    public TagSelectAdapter(List<String> selectedTags) {
        this();
        ArrayList<String> temp = new ArrayList<String>(selectedTags);
        temp.retainAll(this.tags);
        this.selectedTags.addAll(temp);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag comes from the box's text, so it matches the set only while labels are exactly
        // the tag strings; trim drops surrounding spaces.
        String tag = buttonView.getText().toString().trim();
        if (isChecked) {
            selectedTags.add(tag);
        } else {
            selectedTags.remove(tag);
        }
    }

    public List<String> getSelectedTags() {
        // A new list in HashSet iteration order, not in display order.
        return new ArrayList<>(selectedTags);
    }
}
