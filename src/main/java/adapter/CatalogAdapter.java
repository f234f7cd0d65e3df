/*
 * Shows notes as numbered catalog rows. Each row gets a one-line title from the first non-empty
 * text field of its note, plus an icon when the note has images or video. setNotes copies the
 * given list into the adapter's own list and redraws everything, and binding reads that copy by
 * position. A click reads the same list and passes the position and note to the listener.
 */
package adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;

import java.util.ArrayList;
import java.util.List;

import app.ui.OnItemClickListener;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.CatalogViewHolder> {

    /**
     * Adapter-owned copy that setNotes refills as a whole; binding and clicks both index into it.
     */
    private List<Notes> notes = new ArrayList<>();
    private OnItemClickListener<Notes> listener;

    @Override
    public void onBindViewHolder(CatalogViewHolder viewHolder, int position) {
        Notes note = notes.get(position);

        // Title fallback order is title, plain text, note content, then web HTML. The first one
        // that is neither null nor empty wins, and if all are empty the row shows a blank title.
        if (!TextUtils.isEmpty(note.getNotesTitle())) { // 标题
            // Trims first, then removes every newline and anything between angle brackets, e.g. "
            // <b>Plan</b>\nA " becomes "PlanA".
            viewHolder.setTitle(note.getNotesTitle().trim()
                    .replaceAll("\\n|</?[^>]*>", ""));
        } else if (!TextUtils.isEmpty(note.getTextContent())) { // 文本
            viewHolder.setTitle(note.getTextContent().trim()
                    .replaceAll("\\n|</?[^>]*>", ""));
        } else if (!TextUtils.isEmpty(note.getNotesContent())) {
            viewHolder.setTitle(note.getNotesContent().trim()
                    .replaceAll("\\n|</?[^>]*>", ""));
        } else if (!TextUtils.isEmpty(note.getWebHtmlContent())) {
            viewHolder.setTitle(note.getWebHtmlContent().trim()
                    .replaceAll("\\n|</?[^>]*>", ""));
        } else {
            viewHolder.setTitle("");
        }

        // Rows are numbered from 1, so position 0 shows "1".
        viewHolder.setOrder(position + 1);
        // The icon shows when either media list exists and has at least one entry; a null list
        // counts as empty.
        if ((note.getListImage() != null && note.getListImage().size() > 0)
                || (note.getListVideo() != null && note.getListVideo().size() > 0)) {
            viewHolder.setImageVisible(true);
        } else {
            viewHolder.setImageVisible(false);
        }
    }

    @Override
    public CatalogViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_note_book_normal_show_catalog_list_layout,
                        parent, false);
        return new CatalogViewHolder(itemView, type);
    }

    /**
     * The caller's elements are copied in, so later changes to the caller's list are not seen
     * until setNotes is called again.
     */
    public void setNotes(List<Notes> notes) {
        this.notes.clear();
        this.notes.addAll(notes);

        notifyDataSetChanged();
    }

    /**
     * The listener is read when a holder is created, so only holders built after this call get a
     * click handler; existing rows stay unclickable until recreated.
     */
    public void setListener(OnItemClickListener<Notes> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * An inner, non-static class, so it can read the adapter's notes list and listener directly.
     */
    class CatalogViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView orderView;
        private AppCompatImageView imageView;
        private AppCompatTextView titleView;

        public CatalogViewHolder(View itemView, int type) {
            super(itemView);
            this.titleView = (AppCompatTextView) itemView.findViewById(R.id.tv_item_note_book_normal_catalog_list_title);
            this.imageView = (AppCompatImageView) itemView.findViewById(R.id.iv_item_note_book_normal_catalog_list_image);
            this.orderView = (AppCompatTextView) itemView.findViewById(R.id.iv_item_note_book_normal_catalog_list_title_order);

            if (listener != null) {
                itemView.setOnClickListener(this::onItemClick);
            }
        }

        private void onItemClick(View v) {
            // The layout position indexes the current notes list, the same list the row was bound
            // from.
            int position = getLayoutPosition();

            Notes note = notes.get(position);
            listener.onItemClick(position, note);
        }

        public void setImageVisible(boolean visible) {
            this.imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setOrder(int order) {
            this.orderView.setText(String.valueOf(order));
        }

        public void setTitle(String title) {
            this.titleView.setText(title);
        }

    }

}
