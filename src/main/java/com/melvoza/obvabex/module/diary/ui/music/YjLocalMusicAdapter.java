/*
 * Shows each LocalMusicModel in the item_local_music layout as a one-based number and its display
 * name.
 */
package com.melvoza.obvabex.module.diary.ui.music;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.diary.ui.music.entity.LocalMusicModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class YjLocalMusicAdapter extends BaseQuickAdapter<LocalMusicModel, YjBaseViewHolder> {

    public YjLocalMusicAdapter(List<LocalMusicModel> data) {
        super(R.layout.item_local_music, data);
    }

    @Override
    protected void convert(YjBaseViewHolder helper, LocalMusicModel item) {
        // The number comes from a linear indexOf search: the first item shows 1, and an item equal
        // to an earlier one shows the earlier number.
        helper.setText(R.id.tv_position, ((mData.indexOf(item) + 1) + ""));
        helper.setText(R.id.tv_name, item.getDisplayName());
    }
}
