/*
 * Supplies the rows of a list-style view of media folders. Each row shows the folder name, a cover
 * taken from the folder's first media item, the item count, and a mark on the one selected row.
 * getView inflates a row only when no tagged recycled view is available, keeps a
 * DirectoryViewHolder in the view's tag, and hands it to bindDirectory to fill. The folder list
 * and the selected position are the only state, and both setters redraw every row through
 * notifyDataSetChanged.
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
import com.melvoza.obvabex.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

import model.MediaFolder;
import model.MediaItem;

/**
 * 专辑目录适配器
 */
public class AlbumDirectoryAdapter extends BaseAdapter {

    /**
     * Position of the highlighted folder. It starts at 0, so the first folder is marked until
     * setSelectedIndex is called, and it is never checked against the list size.
     */
    private int selectedIndex = 0;

    private List<MediaFolder> directories = new ArrayList<>();

    /**
     * Rows are reused, so every view in the holder is set on each bind, including those left
     * empty.
     */
    private void bindDirectory(DirectoryViewHolder holder, int position) {
        MediaFolder folder = directories.get(position);
        holder.setDirName(folder.name);
        // The first child serves as the folder cover.
        if (folder.children.size() > 0) {
            MediaItem mi = folder.children.get(0);
            holder.loadImage(mi.path);
        } else {
            // Clearing the image when the folder is empty stops a reused row from keeping the
            // previous folder's cover.
            holder.clearImage();
        }
        holder.setTotalCount(folder.children.size());
        holder.setSelected(selectedIndex == position);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setDirectories(List<MediaFolder> directories) {
        // Copies the given folders into the adapter's own list, so later edits to the caller's
        // list do not change what is shown.
        this.directories.clear();
        this.directories.addAll(directories);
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
        DirectoryViewHolder holder;
        // A recycled view without a holder in its tag is treated like no view at all and a fresh
        // row is inflated.
        if (null == convertView || null == convertView.getTag()) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_choose_directory_layout, parent, false);
            holder = new DirectoryViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (DirectoryViewHolder) convertView.getTag();
        }
        bindDirectory(holder, position);
        return convertView;
    }

    class DirectoryViewHolder {

        private AppCompatImageView imageView;
        private FontTextView dirNameText;
        private FontTextView totalCountText;
        private AppCompatImageView selectedIcon;

        DirectoryViewHolder(View itemView, int position) {
            imageView = (AppCompatImageView) itemView.findViewById(R.id.iv_item_album_directory_image);
            dirNameText = (FontTextView) itemView.findViewById(R.id.tv_item_album_directory_dir_name);
            totalCountText = (FontTextView) itemView.findViewById(R.id.tv_item_album_directory_total_count);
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

        public void clearImage() {
            GlideKt.withView(imageView).clear(imageView);
            imageView.setImageDrawable(null);
        }

        public void setSelected(boolean selected) {
            selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        public void setTotalCount(int count) {
            // Shows the count followed by a fixed suffix, e.g. 12 becomes "12张".
            totalCountText.setText(String.format("%s张", count));
        }
    }
}
