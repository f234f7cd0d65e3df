/*
 * A RecyclerView adapter that shows a SectionedList of PhotoAlbum entries as a grid of photo cells
 * with full-width section headers. It creates and owns its auto-fit grid manager, and callers
 * attach it through getLayoutManager. View type 1 is a header and 0 is a photo, and the list's
 * positionToItem maps adapter positions to item indices. A photo cell loads a local file from the
 * resource directory when a non-empty file with the same name exists, and otherwise loads from the
 * server path. The request size comes from the screen width divided by the span count.
 */
package com.melvoza.obvabex.module.photo.adapter;

import app.util.DateUtils3;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.module.photo.widget.MyAutoFitGridLayoutManager;
import com.melvoza.obvabex.utils.resource.FileUtils;
import app.sql.ImageLoader;
import com.melvoza.obvabex.widget.loader_view.LoaderImageView;

import java.io.File;

import app.ui.SectionedList;

import config.ApiConfig;

public class PhotoAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created in the constructor. getSpanSize2 and onBindViewHolder cast it to a grid manager.
     */
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Overwritten with the manager's span count on every photo bind, so 5 holds only until the
     * first photo is bound.
     */
    private int spanCount = 5;

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;

    private SectionedList<String, PhotoAlbum> albums;

    /**
     * Zero until the first photo bind with more than one span, then fixed. Later changes to the
     * span count do not recompute it.
     */
    private int thumbnailSize;

    /**
     * When false, the locker overlay stays hidden on every photo. The setter redraws all rows.
     */
    private boolean sectionsEnabled = true;

    public PhotoAlbumAdapter(Context context) {
        RecyclerView.LayoutManager layoutManager = new MyAutoFitGridLayoutManager(context, 200);
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getSpanSize2(position);
            }
        });
        this.layoutManager = layoutManager;
        // Item ids are the positions themselves, so an id stays with a position, not with an
        // album.
        setHasStableIds(true);
    }

    public PhotoAlbum getAlbum(int position) {
        // Takes an adapter position, including header rows, and converts it to an item index
        // before the lookup.
        return albums.get(albums.positionToItem(position));
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public boolean isSectionsEnabled() {
        return this.sectionsEnabled;
    }

    // section headers take the whole row
    public int getSpanSize2(int position) {
        // With 4 columns, a header returns 4 and fills the row, while a photo returns 1.
        return getItemViewType(position) == 1 ?
                ((GridLayoutManager) layoutManager).getSpanCount() :
                1;
    }

    private class DataViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        ImageView thumbnail;

        ImageView videoPlayIcon;

        TextView titleText;

        TextView dateText;

        TextView sourceText;

        FrameLayout lockerLayout;


        ConstraintLayout itemLayout;

        private OnItemClickListener clickListener;

        private OnItemLongClickListener longClickListener;

        DataViewHolder(View v, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            super(v);
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
            this.itemLayout = (ConstraintLayout) v;
            this.thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
            this.videoPlayIcon = (ImageView) v.findViewById(R.id.video_play);
            this.titleText = (TextView) v.findViewById(R.id.text);
            this.sourceText = (TextView) v.findViewById(R.id.source_text);
            this.dateText = (TextView) v.findViewById(R.id.ablum_date);
            this.lockerLayout = (FrameLayout) v.findViewById(R.id.fl_item_diary_locker);
            // Listeners are captured when a holder is created, so holders made before
            // setItemClickListener or setItemLongClickListener never report those events.
            if (clickListener != null) {
                v.setOnClickListener(this);
            }
            if (longClickListener != null) {
                v.setOnLongClickListener(this);
            }

        }

        @Override
        public void onClick(View v) {
            // The adapter position is turned into an item index, so header rows do not shift the
            // index given to the listener.
            int position = albums.positionToItem(getAdapterPosition());
            clickListener.onItemClick(v, position);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = albums.positionToItem(getAdapterPosition());
            return longClickListener.onItemLongClick(v, position);
        }
    }

    private class SectionViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        SectionViewHolder(View v) {
            super(v);
            this.titleText = (TextView) v.findViewById(R.id.section_title);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSectionsEnabled(boolean sectionsEnabled) {
        this.sectionsEnabled = sectionsEnabled;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list is set, so no row is requested before setAlbums.
        return albums != null ? albums.getCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The position goes through checkPosition before it is classified as header (1) or photo
        // (0).
        albums.checkPosition(position);
        return albums.isSectionPosition(position) ? 1 : 0;
    }

    public void setItemLongClickListener(OnItemLongClickListener l) {
        this.itemLongClickListener = l;
    }

    public void setAlbums(SectionedList<String, PhotoAlbum> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                DataViewHolder dataViewHolder = (DataViewHolder) holder;
                PhotoAlbum photo = getAlbum(dataViewHolder.getAdapterPosition());
                String photoPath = photo.getPhotoPath();
                // Keeps only the file name, so "/a/b/c.jpg" becomes "c.jpg". With no separator,
                // lastIndexOf gives -1 and the whole string is kept.
                photoPath = photoPath.substring(photoPath.lastIndexOf(File.separator) + 1, photoPath.length());

                File cachedFile = new File(FileUtils.getResourceDir() + File.separator + photoPath);
                dataViewHolder.sourceText.setText(photo.getPhotoTypeName());
                dataViewHolder.dateText.setText(DateUtils3.formatMillis("MM.dd", photo.getInsertTime()));

                spanCount = ((MyAutoFitGridLayoutManager) layoutManager).getSpanCount();
                if (spanCount > 1 && thumbnailSize == 0) {
                    // For example, a screen width of 1080 with 4 spans gives a size of 270.
                    thumbnailSize = (App.screenWidth / spanCount);
                }
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dataViewHolder.thumbnail.getLayoutParams();
                // Margins and padding are taken off the cell size: 270 minus 8+8 margin and 4+4
                // padding gives a request width of 246.
                int reqWidth =
                        thumbnailSize - (lp.leftMargin + lp.rightMargin + dataViewHolder.thumbnail.getPaddingLeft() + dataViewHolder.thumbnail.getPaddingRight());
                int reqHeight = thumbnailSize - (lp.topMargin + lp.bottomMargin + dataViewHolder.thumbnail.getPaddingTop() +
                        dataViewHolder.thumbnail.getPaddingBottom());

                ((LoaderImageView) dataViewHolder.thumbnail).setLoadSize(reqWidth, reqHeight);
                // The local copy is used only if it exists, is a regular file and is not empty.
                // Otherwise the image is loaded from the remote URL at the request size.
                if (cachedFile.exists() && cachedFile.isFile() && cachedFile.length() > 0) {
                    ImageLoader.loadLocal(
                            dataViewHolder.itemLayout.getContext(),
                            cachedFile.getAbsolutePath(),
                            dataViewHolder.thumbnail);
                } else {
                    // The URL is the image base URL, a separator, and the album's server path.
                    String url = ApiConfig.imageBaseUrl +
                            File.separator +
                            photo.getServerPath();
                    if (url.length() > 0) {
                        ImageLoader.loadRemote(
                                dataViewHolder.itemLayout.getContext(),
                                url,
                                dataViewHolder.thumbnail,
                                reqWidth,
                                reqHeight);
                    }
                }
                // The title is set to the item index and then hidden.
                dataViewHolder.titleText.setText(String.valueOf(albums.positionToItem(dataViewHolder.getAdapterPosition())));
                dataViewHolder.titleText.setVisibility(View.GONE);
                // Resource type 2 shows the play icon overlay, and every other type hides it.
                if (photo.getResourceType() == 2) {
                    dataViewHolder.videoPlayIcon.setVisibility(View.VISIBLE);
                } else {
                    dataViewHolder.videoPlayIcon.setVisibility(View.GONE);
                }
                if (sectionsEnabled && photo.getPhotoType() == 2) {
                    // 是日记
                    dataViewHolder.lockerLayout.setVisibility(View.VISIBLE);
                } else {
                    dataViewHolder.lockerLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                // The full-span flag applies only to staggered managers. Grid managers get
                // full-width headers from getSpanSize2.
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();//手动强制转换
                    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                        StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                        p.setFullSpan(true);
                    }
                }
                SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                String title = albums.getSection(albums.getLastIndex());
                sectionViewHolder.titleText.setText(title);
                break;
            default:

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            // Photo holders get whichever click and long-click listeners are set when the holder
            // is created.
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_ablum_data, parent, false);
                return new DataViewHolder(v, itemClickListener, itemLongClickListener);
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_album_section, parent, false);
                return new SectionViewHolder(v);
            default:
                break;
        }
        // An unknown view type returns null, so getItemViewType must return only 0 or 1.
        return null;
    }

    /**
     * The position given is the item index in the sectioned list, not the adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        public boolean onItemLongClick(View v, int position);
    }
}
