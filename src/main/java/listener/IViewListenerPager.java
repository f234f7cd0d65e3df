package listener;

import android.widget.BaseAdapter;

import com.melvoza.obvabex.database.model.CategoryTags;

/**
 * What the tag pages (EmoticonsPageView) report: a tag tapped, a tag long-pressed for editing, the
 * page changed.
 */
public interface IViewListenerPager {
    void onTagSelected(BaseAdapter tagAdapter, CategoryTags tag);

    void onTagEdit(CategoryTags tag);

    void onPageChanged(int page);
}
