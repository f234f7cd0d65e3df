/*
 * Feeds a RecyclerView with nine font preview icons and keeps one font name as the selection,
 * outlining the item whose name matches it. fontNames maps each icon drawable id to a font name,
 * and rows read it by index through keyAt and valueAt. Row order therefore follows the array's
 * ascending key order rather than the order of the append calls, while fontIcons only supplies the
 * item count. A tap stores the tapped name, rebinds all rows and reports the name to the listener;
 * setSelectedFont changes the selection without calling the listener.
 */
package com.melvoza.obvabex.module.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvoza.obvabex.R;

import listener.FontListener;

public class TextFontAdapter extends RecyclerView.Adapter<TextFontAdapter.FontViewHolder> {

    private Context context;
    private static final int[] fontIcons = new int[]{
            R.drawable.ic_camera_font_1,
            R.drawable.ic_camera_font_2,
            R.drawable.ic_camera_font_3,
            R.drawable.ic_camera_font_4,
            R.drawable.ic_camera_font_5,
            R.drawable.ic_camera_font_6,
            R.drawable.ic_camera_font_7,
            R.drawable.ic_camera_font_8,
            R.drawable.ic_camera_font_9};

    /**
     * Keyed by drawable id; bind and click both look it up by sorted index, so the name reported
     * for a row belongs to the icon shown there.
     */
    private SparseArray<String> fontNames = new SparseArray<>();
    /**
     * Equals the name stored for ic_camera_font_1, so that item starts outlined; matching ignores
     * case.
     */
    private String selectedFont = "default";
    private FontListener fontListener;


    public TextFontAdapter(Context context) {
        this.context = context;
        fontNames.append(R.drawable.ic_camera_font_1, "default");
        fontNames.append(R.drawable.ic_camera_font_2, "lanting");
        fontNames.append(R.drawable.ic_camera_font_3, "hangkai");
        fontNames.append(R.drawable.ic_camera_font_4, "jinglei");
        fontNames.append(R.drawable.ic_camera_font_5, "miaowu");
        fontNames.append(R.drawable.ic_camera_font_6, "lishu");
        fontNames.append(R.drawable.ic_camera_font_7, "luxun");
        fontNames.append(R.drawable.ic_camera_font_8, "yingbi");
        fontNames.append(R.drawable.ic_camera_font_9, "jianti");
    }


    public String getSelectedFont() {
        return selectedFont;
    }

    public boolean isFontSelected(String font) {
        return selectedFont.equalsIgnoreCase(font);
    }

    // 绑定item更新数据
    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        // keyAt is valid only for 0..size()-1, and getItemCount returns fontIcons.length, so
        // fontNames must hold as many distinct keys as fontIcons has entries (nine each here).
        int iconId = fontNames.keyAt(position);
        holder.exampleImage.setImageResource(iconId);
        if (isFontSelected(fontNames.valueAt(position))) {
            holder.background.setBackgroundResource(R.drawable.camera_blue_rect);
        } else {
            // Clears any outline a recycled holder kept from a previous binding.
            holder.background.setBackgroundResource(0);
        }
    }

    // 创建item布局
    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 导入布局
        View view = LayoutInflater.from(context).inflate(R.layout.camera_font_item_layout, parent, false);
        FontViewHolder viewHolder = new FontViewHolder(view);
        return viewHolder;
    }

    public void setSelectedFont(String font) {
        selectedFont = font;
        // A full refresh removes the old outline and draws the new one.
        notifyDataSetChanged();
    }

    // 获取item数量
    @Override
    public int getItemCount() {
        return fontIcons.length;
    }


    public void setFontListener(FontListener listener) {
        fontListener = listener;
    }

    //内部类
    class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // 定义控件
        FrameLayout background;
        ImageView exampleImage;


        FontViewHolder(View itemView) {
            super(itemView);
            background = (FrameLayout) itemView.findViewById( R.id.font_item_bg);
            exampleImage = (ImageView) itemView.findViewById(R.id.font_item_example_img);
            // 绑定监听
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Taps do nothing until setFontListener has been called with a non-null listener.
            if (fontListener != null) {
                String font = fontNames.valueAt(getLayoutPosition());
                setSelectedFont(font);
                fontListener.onFontSelected(font);
            }
        }
    }


}
