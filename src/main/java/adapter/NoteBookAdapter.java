/*
 * Binds a list of notebook covers to RecyclerView rows, each showing a cover image, a title and a
 * selection mark. setCovers replaces the adapter's own copy of the list and redraws every row. For
 * each row, onBindViewHolder loads the cover from the cover directory when that file is readable;
 * otherwise it loads the remote URL and starts a download into that directory, so later binds can
 * use the local file. Click and long-click handlers are attached in the view-holder constructor,
 * so listeners set after a row is created do not reach that row.
 */
package adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.notebook.model.NoteBookCover;
import com.melvoza.obvabex.utils.resource.FileUtils;

import config.ApiConfig;

import app.prefs.FontCache;

import font.FontDownloader;

import app.ui.OnItemClickListener;
import app.ui.OnItemLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteBookAdapter extends RecyclerView.Adapter<NoteBookAdapter.NoteBookViewHolder> {

    /**
     * Adapter-owned copy of the covers; setCovers refills it, so the caller's list is never kept.
     */
    private List<NoteBookCover> covers = new ArrayList<>();

    private boolean selectMode = false;

    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public void onBindViewHolder(NoteBookViewHolder holder, int position) {
        NoteBookCover cover = covers.get(position);
        // The local path and the remote URL both end in the cover's file name, which lets a file
        // downloaded under that name be found here on the next bind.
        String localCoverPath = FileUtils.getCoverDir() + File.separator + cover.getCover();
        if (FileUtils.isFileReadable(localCoverPath)) {
            holder.loadCover(localCoverPath);
        } else {
            String remoteCoverUrl = ApiConfig.coverUrl + File.separator + cover.getCover();
            // The download runs alongside the remote load, and its result is ignored through the
            // empty callback. A failed download only means the next bind tries again.
            FontDownloader.downloadFile(remoteCoverUrl, FileUtils.getCoverDir(), cover.getCover(), new FontDownloader.EmptyDownloadCallback());
            holder.loadCover(remoteCoverUrl);
        }

        holder.setTitle(cover.getName());

        // Both branches set the mark so a recycled row never keeps the state of its previous item.
        // A row is marked only when select mode is on and its position is in selectedPositions.
        if(isSelectMode() && selectedPositions.indexOf(position)>=0) {
            holder.setSelected(true);
        } else {
            holder.setSelected(false);
        }
    }

    /**
     * Adapter positions of the selected rows. indexOf compares by Integer equality, so position 3
     * matches a stored 3.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    @Override
    public NoteBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_note_book_list_layout, parent, false);
        return new NoteBookViewHolder(view, viewType);
    }

    /**
     * The incoming list is copied into the existing one. A null argument throws from addAll.
     */
    public void setCovers(List<NoteBookCover> covers) {
        this.covers.clear();
        this.covers.addAll(covers);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return covers.size();
    }

    /**
     * 监听器
     */
    private OnItemClickListener<NoteBookCover> clickListener;
    private OnItemLongClickListener<NoteBookCover> longClickListener;


    public void setClickListener(OnItemClickListener<NoteBookCover> clickListener) {
        this.clickListener = clickListener;
    }

    class NoteBookViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView selectedIcon;
        private AppCompatImageView coverImage;
        private AppCompatTextView title;

        /**
         * Listeners are checked once here, when the row view is created, not on every bind.
         */
        NoteBookViewHolder(View itemView, int viewType) {
            super(itemView);
            selectedIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_item_note_book_selected);
            coverImage = (AppCompatImageView) itemView.findViewById(R.id.iv_item_note_book_image);
            title = (AppCompatTextView) itemView.findViewById(R.id.tv_item_note_book_text);
            title.setTypeface(FontCache.getAssetTypeface(itemView.getContext(), "default"));
            if (null != clickListener) {
                itemView.setOnClickListener(this::onItemClick);
            }
            if (null != longClickListener) {
                itemView.setOnLongClickListener(this::onItemLongClick);
            }
        }

        private void onItemClick(View view) {
            // 返回选中的 item
            int pos = getLayoutPosition();
            NoteBookCover item = covers.get(pos);
            clickListener.onItemClick(pos, item);
        }

        private boolean onItemLongClick(View view) {
            // 返回选中的 item
            int pos = getLayoutPosition();
            NoteBookCover cover = covers.get(pos);
            return longClickListener.onItemLongClick(pos, cover);
        }

        public void loadCover(String cover) {
            // Glide needs the row's context; no load is started without one.
            if(itemView.getContext()!=null) {
                GlideKt.withContext(itemView.getContext())
                        .load(cover)
                        .into(coverImage);
            }
        }

        public void setSelected(boolean selected) {
            // GONE rather than INVISIBLE, so the hidden mark takes no space.
            selectedIcon.setVisibility(selected?View.VISIBLE:View.GONE);
        }

        public void setTitle(String title1) {
            title.setText(title1);
        }
    }
}
