/*
 * Binds each MaterialBean to one grid cell and picks by its numeric type whether the cell shows an
 * image or a text tile: types 3, 4 and 5 become text, and every other value keeps the image view.
 * Type 3 goes through bindIconText, which styles the tile from the file type of the item's name.
 * The uploaded flag drives three things: the camera icon variant, the selection marker and the
 * tally in countSelected.
 */
package com.melvoza.obvabex.module.multiple_image.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MaterialAdapter extends BaseQuickAdapter<MaterialBean, YjBaseViewHolder> {
    public MaterialAdapter(List<MaterialBean> data) {
        super(R.layout.item_photo_ablum_data_new, data);
    }

    @Override
    protected void convert(YjBaseViewHolder holder, MaterialBean item) {
        int type = item.getType();
        // The camera icon's visibility is toggled by whether the item is type 2, and the next line
        // picks its drawable from the uploaded flag.
        holder.setGone(R.id.iv_camera, type == 2);
        ((ImageView) holder.getView(R.id.iv_camera)).setImageResource(item.isUploaded() ? R.drawable.ic_menu_action_camera_y_slide : R.drawable.ic_menu_action_camera_w);
        // types 3, 4 and 5 are shown as text, the others as an image
        holder.setVisible(R.id.tv_text, type == 3 || type == 4 || type == 5);
        holder.setVisible(R.id.iv_image, !(type == 3 || type == 4 || type == 5));
        ((TextView) holder.getView(R.id.tv_text)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        switch (type) {
            case 1:
                holder.setImage(R.id.iv_image, item.getClientPath(), item.getServerPath());
                break;
            case 2:
                holder.setImage(R.id.iv_image, item.getVideoPreview(), item.getServerVideoPreview());
                break;
            case 3:
                bindIconText(holder, R.id.tv_text, item.getName());
                break;
            case 4:
            case 5:
                // Types 4 and 5 share one fixed style, a light background with dark grey text, and
                // show the item's text content.
                holder.setBackgroundColor(R.id.tv_text, Color.parseColor("#dff5a0"))
                        .setText(R.id.tv_text, item.getTextContent())
                        .setTextColor(R.id.tv_text, Color.parseColor("#555555"));
                break;
        }
        holder.setVisible(R.id.material_select_state, item.isUploaded());

    }

    /**
     * Walks the whole list and counts uploaded items, so an empty list gives 0 and three items
     * with two uploaded give 2.
     */
    public int countSelected() {
        int count = 0;
        for (int i = 0; i < mData.size(); i++) {
            MaterialBean material = mData.get(i);
            if (material.isUploaded()) {
                count++;
            }
        }
        return count;
    }

    public void bindIconText(YjBaseViewHolder holder, int id, String name) {
        // The returned pair holds the background colour at index 0 and the drawable resource id at
        // index 1.
        int[] a = FileUtils.getTypeColorAndIcon(FileUtils.getFileType(name));
        TextView tv = (TextView) holder.getView(id);
        Drawable drawable = mContext.getResources().getDrawable(a[1]);
        tv.setBackgroundColor(a[0]);
        drawable.setBounds(0, 0, 0, 0);
        tv.setCompoundDrawablePadding(0);
        // The icon goes in the top slot, so it sits above the file name.
        tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tv.setText(name);
    }
}
