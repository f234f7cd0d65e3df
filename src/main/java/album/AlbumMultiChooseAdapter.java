/*
 * Backs a grid for picking several media items, with an optional camera entry held as a null item
 * at position 0. Selection is a list of adapter positions kept in the order items were picked.
 * That order drives each tile's number badge and the order of getSelectedPaths and
 * getSelectedMedia. An item's checked flag holds its HD choice, and its selected flag turns on the
 * video overlay and hides the HD toggle. The view holder routes clicks to the camera, item or HD
 * listener, while toggleSelection and addItem keep the stored positions in step with the item
 * list.
 */
package album;

import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.OnItemClickListener;

import model.AlbumItem;
import model.MediaItem;

/**
 * 专辑多选择适配器
 */
public class AlbumMultiChooseAdapter extends RecyclerView.Adapter<AlbumMultiChooseAdapter.MultiChooseViewHolder> {

    /**
     * When showCamera is true, index 0 holds null for the camera entry, so indexes here equal
     * adapter positions.
     */
    private List<MediaItem> items = new ArrayList<>();
    /**
     * Adapter positions in pick order, not sorted. toggleSelection never adds the same position
     * twice.
     */
    private List<Integer> selectedPositions;
    private boolean showCamera;

    private OnItemClickListener<MediaItem> itemClickListener;
    private OnItemClickListener<MediaItem> hdClickListener;
    private View.OnClickListener cameraClickListener;

    public AlbumMultiChooseAdapter(boolean showCamera) {
        super();
        this.showCamera = showCamera;
        this.selectedPositions = new ArrayList<>();
    }

    public void addItem(MediaItem item) {
        // New items go right after the camera slot, or to the top when there is none.
        int index = showCamera ? 1 : 0;
        items.add(index, item);
        // Selected positions at or after the insertion point move up by one so they still refer to
        // the same items. For example, with the camera on, picks [1, 3] become [2, 4] after an
        // insert at 1.
        for (int i = 0; i < selectedPositions.size(); i++) {
            int p = selectedPositions.get(i);
            if (p >= index) {
                selectedPositions.set(i, p + 1);
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public List<AlbumItem> getSelectedMedia() {
        List<AlbumItem> list = new ArrayList<>();
        // Walking the stored positions returns media in pick order, each wrapped as a file-based
        // AlbumItem carrying its HD choice.
        for (int pos : selectedPositions) {
            MediaItem item = items.get(pos);
            AlbumItem mi = new AlbumItem(new File(item.path));
            mi.setHd(item.checked);
            list.add(mi);
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The camera slot gets type 2; every other tile keeps the default type.
        boolean camera = showCamera && position == 0;
        if (camera) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (int pos : selectedPositions) {
            paths.add(items.get(pos).path);
        }
        return paths;
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public int getHdCount() {
        int count = 0;
        for (int pos : selectedPositions) {
            MediaItem item = items.get(pos);
            if (item.checked) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts picks whose selected flag is false. That same flag is what onBindViewHolder passes to
     * setVideoVisible.
     */
    public int getNonVideoCount() {
        int count = 0;
        for (int pos : selectedPositions) {
            MediaItem item = items.get(pos);
            if (!item.selected) {
                count++;
            }
        }
        return count;
    }

    public int getVideoCount() {
        int count = 0;
        for (int pos : selectedPositions) {
            MediaItem item = items.get(pos);
            if (item.selected) {
                count++;
            }
        }
        return count;
    }

    public boolean isSelected(int position) {
        // The int is boxed, so contains compares positions by value.
        return selectedPositions.contains(position);
    }

    @Override
    public void onBindViewHolder(MultiChooseViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The camera tile shows its icon and label and hides the selection mark, the HD toggle and
        // the video overlay.
        if (type == 2) {
            holder.imageView.setBackgroundResource(R.drawable.ic_camera_2);
            holder.itemView.findViewById(R.id.tv_item_album_select_multi_choose_camera).setVisibility(View.VISIBLE);
            holder.selectedIcon.setVisibility(View.GONE);
            holder.setHdVisible(false);
            holder.setVideoVisible(false);
        } else {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            MediaItem item = items.get(position);
            holder.loadImage(item.path);
            holder.setVideoVisible(item.selected);
            boolean selected = isSelected(position);
            // indexOf gives the pick order, which bindSelection displays one-based.
            holder.bindSelection(selected, selectedPositions.indexOf(position));
            // The HD toggle appears only on picked items whose selected flag is false, that is,
            // those without the video overlay.
            boolean hdVisible = selected && !item.selected;
            holder.setHdVisible(hdVisible);
            holder.setHd(item.checked);
        }
    }

    @Override
    public MultiChooseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share one layout, and onBindViewHolder decides which parts show.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_select_multi_choose_layout, parent, false);
        MultiChooseViewHolder holder = new MultiChooseViewHolder(itemView);
        return holder;
    }

    public void toggleSelection(int position) {
        // Here position is boxed, so indexOf searches by value. The result pos is an index into
        // selectedPositions, and remove(int) then drops the entry at that index rather than a
        // value.
        int pos = selectedPositions.indexOf(position);
        if (pos == -1) {
            this.selectedPositions.add(position);
        } else {
            this.selectedPositions.remove(pos);
            MediaItem item = items.get(position);
            // Deselecting an item also drops its HD choice.
            item.checked = false;
            notifyItemChanged(position);
        }
        // Removing one pick shifts the order numbers of later picks, so every still-selected tile
        // is redrawn. For example, picks [5, 2, 7] become [2, 7] after toggling 5, and tiles 2 and
        // 7 now show 1 and 2.
        for (int i : selectedPositions) {
            notifyItemChanged(i);
        }
    }

    public void setItems(List<MediaItem> items) {
        this.items.clear();
        if (showCamera) {
            // The null placeholder keeps the camera entry at position 0 and makes onItemClick
            // treat it as the camera.
            this.items.add(null);
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public AlbumMultiChooseAdapter setCameraClickListener(View.OnClickListener cameraClickListener) {
        this.cameraClickListener = cameraClickListener;
        return this;
    }

    public void setItemClickListener(OnItemClickListener<MediaItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setHdClickListener(OnItemClickListener<MediaItem> hdClickListener) {
        this.hdClickListener = hdClickListener;
    }

    class MultiChooseViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView imageView;
        private AppCompatImageView maskView;
        private AppCompatImageView selectedIcon;
        private FrameLayout videoArea;
        private FontTextView indexText;
        private FrameLayout hdArea;
        private AppCompatImageView hdIcon;

        public MultiChooseViewHolder(View itemView) {
            super(itemView);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.iv_item_album_select_multi_choose_image);
            maskView = (AppCompatImageView) itemView.findViewById(R.id.iv_item_album_select_multi_choose_selected_mask);
            selectedIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_item_album_select_multi_choose_selected);
            indexText = (FontTextView) itemView.findViewById(R.id.tv_item_album_select_multi_choose_selected_index);
            videoArea = (FrameLayout) itemView.findViewById(R.id.fl_item_album_select_multi_choose_video_area);
            hdArea = (FrameLayout) itemView.findViewById(R.id.fl_item_album_select_multi_choose_hd_area);
            hdIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_hd_image);
            hdArea.setOnClickListener(this::onHdAreaClick);
            // The item click handler, which also serves the camera tile, is attached only if
            // itemClickListener was set before this holder was created. Holders made earlier never
            // get it.
            if (null != itemClickListener) {
                itemView.setOnClickListener(this::onItemClick);
            }
        }

        private void onHdAreaClick(View view) {
            // getLayoutPosition gives the tile's position in the current layout, which is used to
            // look the item up directly in items.
            int pos = getLayoutPosition();
            MediaItem item = items.get(pos);
            if (null != hdClickListener) {
                hdClickListener.onItemClick(pos, item);
            }
        }

        private void onItemClick(View view) {
            int position = getLayoutPosition();
            MediaItem item = items.get(position);
            if (null == item) {
                // the camera entry has no media item
                if (null != cameraClickListener) {
                    cameraClickListener.onClick(view);
                }
            } else {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(position, item);
                }
            }
        }

        public void setHd(boolean hd) {
            int resid = hd ? R.drawable.ic_hd_image_selected : R.drawable.ic_hd_image_normal;
            hdIcon.setImageResource(resid);
        }

        public void loadImage(String url) {
            GlideKt.withView(imageView)
                    .asBitmap()
                    .load(url)
                    .into(imageView);

        }

        /**
         * A selected tile shows its one-based pick number and a more opaque mask, while an
         * unselected one hides and blanks the number. The camera icon inside the video area
         * switches with the selection state too.
         */
        public void bindSelection(boolean selected, int index) {
            if (selected) {
                indexText.setVisibility(View.VISIBLE);
                maskView.setBackgroundColor(Color.parseColor("#45000000"));
                indexText.setText(String.valueOf(index + 1));
            } else {
                indexText.setVisibility(View.GONE);
                maskView.setBackgroundColor(Color.parseColor("#25000000"));
                indexText.setText("");
            }
            if (null != videoArea) {
                ImageView img = (ImageView) videoArea.findViewById(R.id.iv_camera);
                int resid = selected ? R.drawable.ic_menu_action_camera_y_slide : R.drawable.ic_menu_action_camera_w;
                img.setImageResource(resid);
            }
        }

        public void setHdVisible(boolean visible) {
            hdArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setVideoVisible(boolean visible) {
            videoArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }
}
