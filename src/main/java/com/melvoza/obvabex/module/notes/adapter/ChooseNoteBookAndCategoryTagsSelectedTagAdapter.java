/*
 * Shows each selected CategoryTags as a row whose tag_image is filled through TagEmitionImageShows
 * from the tag's image name.
 */
package com.melvoza.obvabex.module.notes.adapter;

import android.widget.ImageView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.module.notes.view.imageshows.TagEmitionImageShows;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ChooseNoteBookAndCategoryTagsSelectedTagAdapter extends BaseQuickAdapter<CategoryTags, BaseViewHolder> {
    public ChooseNoteBookAndCategoryTagsSelectedTagAdapter() {
        super(R.layout.item_choose_note_book_and_category_tags_selected_tag_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryTags item) {
        ImageView mImageView = (ImageView) helper.getView(R.id.tag_image);
        // The loader is fetched with the adapter's context on each bind and given the tag image
        // name and the row's view.
        TagEmitionImageShows.getInstance(this.mContext).showImage(item.getTagImgName(), mImageView);
    }
}
