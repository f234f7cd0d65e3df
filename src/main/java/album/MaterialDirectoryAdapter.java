/*
 * Supplies the rows of a list of material folders, showing each folder's name, a cover from its
 * first material, and a mark on the selected row. It reuses the album directory row layout but
 * leaves the count text untouched. getView inflates a row only when no tagged recycled view exists
 * and keeps a MaterialDirectoryViewHolder in the tag. Cover paths join the resource directory from
 * FileUtils with a path taken from the first MaterialBean, chosen by that bean's type.
 */
package album;

import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.FontTextView;

import java.io.File;
import java.util.List;

import model.MaterialDir;

/**
 * 素材目录适配器
 */
public class MaterialDirectoryAdapter extends BaseAdapter {

    /**
     * Starts at 0, so the first folder is marked until setSelectedIndex is called.
     */
    private int selectedIndex = 0;

    /**
     * Keeps the list passed to the constructor, not a copy, so the caller's later changes appear
     * on the next redraw.
     */
    private List<MaterialDir> directories;

    public MaterialDirectoryAdapter(List<MaterialDir> directories) {
        this.directories = directories;
    }

    private void bindDirectory(MaterialDirectoryViewHolder holder, int position) {
        MaterialDir dir = directories.get(position);
        holder.setDirName(dir.getName());
        List<MaterialBean> lst = dir.getMaterials();
        // The cover is cleared first on every bind, so a reused row shows no stale image when the
        // folder is empty or its first material is neither type 1 nor type 2.
        holder.clearImage();
        if (lst.size() > 0) {
            MaterialBean bean = lst.get(0);
            // Type 1 loads the material's client path and type 2 its video preview, both under the
            // resource directory joined with the platform separator.
            if (bean.getType() == 1) {
                String path = FileUtils.getResourceDir() + File.separator + bean.getClientPath();
                holder.loadImage(path);
            }
            if (bean.getType() == 2) {
                String path = FileUtils.getResourceDir() + File.separator + bean.getVideoPreview();
                holder.loadImage(path);
            }
            bean.getType();
        }
        holder.setSelected(selectedIndex == position);
    }

    /**
     * Redraws every row so both the old and the new selection update.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public Object getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaterialDirectoryViewHolder holder;
        // A recycled view without a holder in its tag is replaced by a freshly inflated row.
        if (null == convertView || null == convertView.getTag()) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_choose_directory_layout, parent, false);
            holder = new MaterialDirectoryViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (MaterialDirectoryViewHolder) convertView.getTag();
        }
        bindDirectory(holder, position);
        return convertView;
    }

    class MaterialDirectoryViewHolder {

        private AppCompatImageView imageView;
        private FontTextView dirNameText;
        private AppCompatImageView selectedIcon;

        MaterialDirectoryViewHolder(View itemView, int position) {
            imageView = (AppCompatImageView) itemView.findViewById(R.id.iv_item_album_directory_image);
            dirNameText = (FontTextView) itemView.findViewById(R.id.tv_item_album_directory_dir_name);
            FontTextView totalCountText = (FontTextView) itemView.findViewById(R.id.tv_item_album_directory_total_count);
            selectedIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_item_album_directory_selected);
        }

        public void setDirName(String dirName) {
            dirNameText.setText(dirName);
        }

        public void loadImage(String url) {
            GlideKt.withView(imageView)
                    .load(url)
                    .into(imageView);
        }

        /**
         * Clears any pending load into the view as well as the drawable, so an earlier request
         * cannot fill the row afterwards.
         */
        private void clearImage() {
            GlideKt.withView(imageView).clear(imageView);
            imageView.setImageDrawable(null);
        }

        public void setSelected(boolean selected) {
            selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

    }
}
