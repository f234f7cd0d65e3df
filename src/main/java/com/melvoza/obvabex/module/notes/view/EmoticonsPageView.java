package com.melvoza.obvabex.module.notes.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.melvoza.obvabex.database.model.CategoryTags;

import java.util.ArrayList;
import java.util.List;

import listener.IViewListenerPager;
import tagging.TagGroup;
import tags.TagSection;

/**
 * The tag picker's pages: one grid of tags a group (TagSection). Checked tags are highlighted; a
 * tap reports the tag, a long press asks to edit it.
 */
public class EmoticonsPageView extends ViewPager {

    public interface OnIndicatorListener {
        void onPageSelected(int position);

        void onIndicatorShown(int count);

        void onIndicatorMoved(int position, int count);

        void onIndicatorCountChanged(int count);
    }

    private final List<TagGroup> groups = new ArrayList<>();
    private final List<CategoryTags> checkedTags = new ArrayList<>();
    private final List<TagAdapter> adapters = new ArrayList<>();
    private OnIndicatorListener indicatorListener;
    private IViewListenerPager viewListener;
    private int oldPagePosition;

    public EmoticonsPageView(Context context) {
        this(context, null);
    }

    public EmoticonsPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new GroupPagerAdapter());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicatorListener != null) {
                    indicatorListener.onPageSelected(position);
                    indicatorListener.onIndicatorMoved(position, groups.size());
                }
                if (viewListener != null) {
                    viewListener.onPageChanged(position);
                }
                oldPagePosition = position;
            }
        });
    }

    public void setBuilder(TagSection section) {
        groups.clear();
        adapters.clear();
        if (section != null && section.config != null) {
            groups.addAll(section.config.getGroups());
        }
        for (TagGroup group : groups) {
            adapters.add(new TagAdapter(group));
        }
        getAdapter().notifyDataSetChanged();
        if (indicatorListener != null) {
            indicatorListener.onIndicatorCountChanged(groups.size());
            indicatorListener.onIndicatorShown(groups.size());
        }
    }

    public void setPageSelect(int page) {
        if (page >= 0 && page < groups.size()) {
            setCurrentItem(page);
        }
    }

    public int getOldPagePosition() {
        return oldPagePosition;
    }

    public void setCheckedTagList(List<CategoryTags> tags) {
        checkedTags.clear();
        if (tags != null) {
            checkedTags.addAll(tags);
        }
        for (TagAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnIndicatorListener(OnIndicatorListener listener) {
        this.indicatorListener = listener;
    }

    public void setIViewListener(IViewListenerPager listener) {
        this.viewListener = listener;
    }

    private boolean isChecked(CategoryTags tag) {
        for (CategoryTags checked : checkedTags) {
            if (checked.getTagID() == tag.getTagID()) {
                return true;
            }
        }
        return false;
    }

    private class GroupPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return adapters.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TagAdapter adapter = adapters.get(position);
            GridView grid = new GridView(container.getContext());
            grid.setNumColumns(Math.max(1, adapter.group.getSpanCount()));
            grid.setAdapter(adapter);
            grid.setOnItemClickListener((parent, view, i, id) -> {
                if (viewListener != null) {
                    viewListener.onTagSelected(adapter, adapter.getItem(i));
                }
            });
            grid.setOnItemLongClickListener((parent, view, i, id) -> {
                if (viewListener != null) {
                    viewListener.onTagEdit(adapter.getItem(i));
                }
                return true;
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** One group's tags (its own top-level tag, parentId 0, is the page title and not listed). */
    private class TagAdapter extends BaseAdapter {
        private final TagGroup group;
        private final List<CategoryTags> tags = new ArrayList<>();

        TagAdapter(TagGroup group) {
            this.group = group;
            if (group.getTags() != null) {
                for (CategoryTags tag : group.getTags()) {
                    if (tag != null && tag.getParentId() != 0) {
                        tags.add(tag);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public CategoryTags getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return tags.get(position).getTagID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            CategoryTags tag = getItem(position);
            view.setGravity(Gravity.CENTER);
            view.setPadding(8, 16, 8, 16);
            view.setText(tag.getName());
            boolean checked = isChecked(tag);
            view.setBackgroundColor(checked ? Color.parseColor("#1e88e5") : Color.TRANSPARENT);
            view.setTextColor(checked ? Color.WHITE : Color.parseColor("#333333"));
            return view;
        }
    }
}
