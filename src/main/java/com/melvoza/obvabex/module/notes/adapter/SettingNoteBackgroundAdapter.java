/*
 * Lists NoteBackground items as cards, outlining the one whose id matches selectedBackgroundId and
 * marking non-free ones. notifySelectedChange stores a new id and rebinds every row.
 */
package com.melvoza.obvabex.module.notes.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.design.card.MaterialCardView;
import android.widget.ImageView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.NoteBackground;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class SettingNoteBackgroundAdapter extends BaseQuickAdapter<NoteBackground, BaseViewHolder> {
    /**
     * Starts at 0; since convert only outlines ids above 0, nothing is outlined until
     * notifySelectedChange gets a positive id.
     */
    private int selectedBackgroundId;

    public SettingNoteBackgroundAdapter() {
        super(R.layout.recycle_setting_note_background_item);
    }

    public final int getSelectedBackgroundId() {
        return this.selectedBackgroundId;
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void notifySelectedChange(int selected) {
        this.selectedBackgroundId = selected;
        // Rebinds every row so the previous card loses its outline as the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, NoteBackground item) {
        MaterialCardView cardView = (MaterialCardView) helper.getView(R.id.card_view);
        // Resets the placeholder views to gone on each bind, because holders are reused and a row
        // that once showed the no-background item would otherwise keep them visible.
        helper.setGone(R.id.iv_no_background, false);
        helper.setGone(R.id.tv_no_background, false);
        helper.setGone(R.id.iv_background_vip, !item.getFree());
        int selectedId = this.selectedBackgroundId;
        // For example, with selected 5, an item with id 5 gets the color stroke and an item with
        // id 3 gets color 0, so its card shows no outline.
        if (selectedId <= 0 || selectedId != item.getId()) {
            cardView.setStrokeColor(0);
        } else {
            cardView.setStrokeColor(Color.parseColor("#3d528d"));
        }
        // Items with ids above 0 load their small image and return early; any other id is treated
        // as the no-background entry.
        if (item.getId() > 0) {
            GlideKt.withContext(App.i()).asBitmap().centerCrop().load(item.getSmallImageUrl()).into((ImageView) helper.getView(R.id.first_image));
            return;
        }
        // Clears the image so a reused holder does not show an earlier row's picture behind the
        // placeholder.
        helper.setImageBitmap(R.id.first_image, null);
        helper.setGone(R.id.iv_no_background, true);
        helper.setGone(R.id.tv_no_background, true);
    }
}
