/*
 * Supplies a RecyclerView with a fixed palette of sixteen hex color swatches, tinting each item's
 * image with its color and outlining the item whose string matches the current selection. A tap
 * stores the tapped color, rebinds every row and then reports the color string to the registered
 * listener. setSelectedColor and selectColorAt also change the selection and refresh the list, but
 * neither calls the listener. The selection is kept as a string rather than a position, so a
 * string absent from the palette can be set, and then no row is outlined.
 */
package com.melvoza.obvabex.module.camera.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.List;

import listener.ColorListener;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorViewHolder> {


    private Context context;
    private List<String> colors = new ArrayList<>();
    /**
     * Starts equal to the first palette entry, so that row is outlined before any tap; the match
     * ignores case.
     */
    private String selectedColor = "#FFFFFF";
    private ColorListener colorListener;


    public TextColorAdapter(Context context) {
        this.context = context;
        colors.add("#FFFFFF");
        colors.add("#979797");
        colors.add("#717171");
        colors.add("#fee758");
        colors.add("#f0b539");
        colors.add("#af8258");
        colors.add("#e55b5b");
        colors.add("#d18485");
        colors.add("#db52b4");
        colors.add("#9d70b0");
        colors.add("#067af8");
        colors.add("#498dcb");
        colors.add("#6de0ff");
        colors.add("#1f9daf");
        colors.add("#497478");
        colors.add("#899869");

    }


    public String getSelectedColor() {
        return selectedColor;
    }

    public boolean isColorSelected(String color) {
        return selectedColor.equalsIgnoreCase(color);
    }

    // 绑定item更新数据
    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        String color = colors.get(position);
        // Color.parseColor throws IllegalArgumentException on a malformed string, so every palette
        // entry must stay in the #RRGGBB form.
        int colorValue = Color.parseColor(color);
        // 设置颜色
        ViewCompat.setBackgroundTintList(holder.image, ColorStateList.valueOf(colorValue));
        if (isColorSelected(color)) {
            holder.background.setBackgroundResource(R.drawable.camera_blue_rect);
        } else {
            // Resource id 0 clears the background, so a recycled holder does not keep the outline
            // from an earlier binding.
            holder.background.setBackgroundResource(0);
        }
    }

    // 创建item布局
    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 导入布局
        View view = LayoutInflater.from(context).inflate(R.layout.camera_color_item_layout, parent, false);
        ColorViewHolder viewHolder = new ColorViewHolder(view);
        return viewHolder;
    }

    public void setSelectedColor(String color) {
        selectedColor = color;
        int position = colors.indexOf(color);
        if (position >= 0) {
            colors.indexOf(color);
        }
        // Rebinds every row rather than only the old and new positions, so the previous outline is
        // removed and the new one drawn in one pass.
        notifyDataSetChanged();

    }

    // 获取item数量
    @Override
    public int getItemCount() {
        return colors.size();
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside 0..15, and unlike a tap it does not
     * notify colorListener.
     */
    public void selectColorAt(int position) {
        selectedColor = colors.get(position);
        notifyDataSetChanged();
    }

    public void setColorListener(ColorListener listener) {
        colorListener = listener;
    }

    //内部类
    class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // 定义控件
        FrameLayout background;
        AppCompatImageView image;


        ColorViewHolder(View itemView) {
            super(itemView);
            background = (FrameLayout) itemView.findViewById( R.id.item_bg);
            image = (AppCompatImageView) itemView.findViewById(R.id.item_diary_image);
            // 绑定监听
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Taps are ignored entirely until setColorListener has supplied a non-null listener,
            // so the outline does not move on tap before then.
            if (colorListener != null) {
                // The palette never changes after construction, so the laid-out position indexes
                // the same entry that onBindViewHolder used for this row.
                String color = colors.get(getLayoutPosition());
                setSelectedColor(color);
                colorListener.onColorSelected(color);
            }
        }
    }


}
