/*
 * Lists notebook covers behind a fixed "add custom cover" tile at position 0, marking the cover
 * whose name matches the selected name. A cover image loads from the local cover directory when a
 * readable file exists there. Otherwise the adapter starts a download into that directory and
 * loads the remote URL meanwhile, so later binds can find the local copy. Adapter positions are
 * shifted by one against the covers list, and the add tile reports position -1 with a null cover.
 */
package adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.notebook.model.NoteBookCover;
import com.melvoza.obvabex.utils.resource.FileUtils;

import config.ApiConfig;
import font.FontDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.OnItemClickListener;

public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.CoverViewHolder> {

    /**
     * Adapter position p shows covers.get(p - 1), so index 0 of this list appears at adapter
     * position 1.
     */
    private List<NoteBookCover> covers = new ArrayList<>();
    private OnItemClickListener<NoteBookCover> listener;

    private String selectedName;

    /**
     * Takes an index into covers, not an adapter position; a caller holding an adapter position
     * subtracts 1 first.
     */
    public NoteBookCover getItem(int position) {
        return covers.get(position);
    }

    @Override
    public void onBindViewHolder(CoverViewHolder viewHolder, int position) {
        // The add tile (type 0) has nothing to bind.
        int type = getItemViewType(position);
        if (type != 1) {
            return;
        }

        // Position 0 is the "add custom cover" item
        NoteBookCover cover = getItem(position - 1);
        // E.g. a cover named "c1.png" is looked for as "<cover dir>/c1.png".
        String coverFilePath = FileUtils.getCoverDir() + File.separator + cover.getCover();
        boolean fileExists = FileUtils.isFileReadable(coverFilePath);
        if (fileExists) {
            viewHolder.loadImage(coverFilePath);
        } else {
            // The empty callback does nothing with the download result, so the image shown on this
            // bind comes from the remote URL.
            String coverUri = ApiConfig.COVER_BASE_URL + File.separator + cover.getCover();
            FontDownloader.downloadFile(coverUri, FileUtils.getCoverDir(), cover.getCover(), new FontDownloader.EmptyDownloadCallback());
            viewHolder.loadImage(coverUri);
        }
        // TextUtils.equals compares null-safely, so a null selected name matches only a cover
        // whose name is also null.
        if (TextUtils.equals(selectedName, cover.getCover())) {
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedMark.setVisibility(View.GONE);
        }
    }

    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Type 0 inflates the add tile and type 1 a cover tile, matching getItemViewType.
        if (type == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_note_book_add_custom_cover_layout,
                            parent, false);
            return new CoverViewHolder(itemView, type);
        } else if (type == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_note_book_cover_layout,
                            parent, false);
            return new CoverViewHolder(itemView, type);
        }
        return null;
    }

    public void setCovers(List<NoteBookCover> covers) {
        this.covers.clear();
        this.covers.addAll(covers);
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener<NoteBookCover> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra row for the add tile, so an empty covers list still shows one item.
        return covers.size() + 1;
    }

    class CoverViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView previewView;
        private AppCompatImageView selectedMark;

        /**
         * Only cover tiles look up the preview and mark views; on the add tile both stay null, so
         * loadImage and the mark are used only for type 1 holders.
         */
        public CoverViewHolder(View itemView, int type) {
            super(itemView);
            if (type == 1) {
                previewView = (AppCompatImageView) itemView.findViewById(R.id.iv_note_book_cover_preview);
                selectedMark = (AppCompatImageView) itemView.findViewById(R.id.iv_note_book_selected);
                // As with the add tile, the listener is read once here, so set it before the list
                // creates its rows.
                if (listener != null) {
                    itemView.setOnClickListener(this::onItemClick);
                }
            } else {
                if (listener != null) {
                    itemView.setOnClickListener(this::onAddClick);
                }
            }
        }

        private void onItemClick(View v) {
            // E.g. adapter position 3 maps to covers index 2.
            int position = getLayoutPosition() - 1;
            NoteBookCover cover = covers.get(position);
            listener.onItemClick(position, cover);
        }

        private void onAddClick(View v) {
            // Position -1 with a null cover tells the listener the add tile was tapped rather than
            // a cover.
            listener.onItemClick(-1, null);
        }

        public void loadImage(String imageUri) {
            // The Glide load is skipped when the row has no context.
            if (itemView.getContext() != null) {
                GlideKt.withContext(itemView.getContext()).load(imageUri).into(this.previewView);
            }
        }

    }

    /**
     * Rebinds every row so the previously marked cover loses its mark and the new one gains it.
     */
    public void setSelectedName(String name) {
        this.selectedName = name;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the add tile; every later position is a cover.
        if (position == 0) {
            return 0;
        }
        return 1;
    }
}
