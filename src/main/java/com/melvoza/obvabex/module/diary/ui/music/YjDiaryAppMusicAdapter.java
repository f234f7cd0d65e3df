/*
 * Renders the music sections with one layout for songs and another for style headers, using the
 * sections' index fields directly as color ints.
 */
package com.melvoza.obvabex.module.diary.ui.music;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.Button;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;

import diary.music.BgMusicSection;

import java.util.List;

public class YjDiaryAppMusicAdapter extends BaseSectionQuickAdapter<BgMusicSection, YjBaseViewHolder> {
    public YjDiaryAppMusicAdapter(List<BgMusicSection> list) {
        super(R.layout.item_diary_bg_music, R.layout.item_diary_bg_music_title, list);
    }

    @Override
    protected void convert(YjBaseViewHolder holder, BgMusicSection item) {
        Button btn = holder.getView(R.id.btn_diary_content);
        btn.setSelected(item.checked);
        holder.setText(R.id.btn_diary_content, item.t.getSongName());

        // itemIndex holds a color int here: unchecked songs use it for their text, and checked
        // ones switch to white over the selected background.
        holder.setTextColor(R.id.btn_diary_content, item.checked ? Color.WHITE : item.itemIndex);
        Resources res = mContext.getResources();
        // mutate() gives these drawables their own state, so tinting one song does not recolor
        // other items loaded from the same resource.
        Drawable normalBg = res.getDrawable(R.drawable.shape_diary_music_item).mutate();
        Drawable selectedBg = res.getDrawable(R.drawable.shape_diary_music_item_pressed).mutate();
        DrawableCompat.setTint(normalBg, item.itemIndex);
        DrawableCompat.setTint(selectedBg, item.itemIndex);
        StateListDrawable draw = new StateListDrawable();
        // The order matters: StateListDrawable uses the first matching entry, and the empty state
        // set matches everything, so the selected entry must come first.
        draw.addState(new int[]{android.R.attr.state_selected}, selectedBg);
        draw.addState(new int[]{}, normalBg);
        btn.setBackground(draw);

    }

    @Override
    protected void convertHead(YjBaseViewHolder holder, BgMusicSection item) {
        holder.setText(R.id.tv_diary_music_title, item.header);
        // groupIndex likewise holds the header's text color.
        holder.setTextColor(R.id.tv_diary_music_title, item.groupIndex);
    }
}
