/*
 * Lists account books for picking one, with an optional trailing row that asks to create a new
 * book. getItemCount and getItemViewType agree that, when showCreateItem is true, the row at index
 * books.size() is the create row (type 1). Both types share one layout whose child views are
 * toggled in onBindViewHolder. The selected book is marked by comparing IDs, and clicks report
 * either the book at the clicked position or -1 with null for the create row.
 */
package app.mibetix;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixBook;

import java.util.List;

import app.ui.OnItemClickListener;

public class MibeTixBookSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MibeTixBook> books;
    private MibeTixBook selectedBook;
    private OnItemClickListener<MibeTixBook> listener;
    /**
     * Defaults to showing the create row; setShowCreateItem does not redraw, so change it before
     * setBooks or refresh afterwards.
     */
    private boolean showCreateItem = true;

    public MibeTixBook getSelectedBook() {
        return selectedBook;
    }

    public MibeTixBook getBook(int position) {
        // Throws for an index past the books, such as the create row's; callers check the view
        // type first.
        return books == null ? null : books.get(position);
    }

    public void setSelectedBook(MibeTixBook selectedBook) {
        this.selectedBook = selectedBook;
        notifyDataSetChanged();
    }

    public void setBooks(List<MibeTixBook> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<MibeTixBook> listener) {
        this.listener = listener;
    }

    public void setShowCreateItem(boolean showCreateItem) {
        this.showCreateItem = showCreateItem;
    }

    @Override
    public int getItemCount() {
        if (showCreateItem) {
            // With three books this gives four rows: positions 0 to 2 for books and 3 for the
            // create row.
            return (books == null ? 0 : books.size()) + 1;
        } else {
            return books == null ? 0 : books.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (showCreateItem) {
            final int bookSize = books == null ? 0 : books.size();
            return position == bookSize ? 1 : 0;
        } else {
            // Without the create row every position uses the default view type 0.
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookViewHolder vh = (BookViewHolder) holder;
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            // INVISIBLE keeps the title's space reserved in the layout, unlike GONE.
            vh.titleView.setVisibility(View.INVISIBLE);
            vh.checkedView.setVisibility(View.GONE);
            vh.createView.setVisibility(View.VISIBLE);
        } else {
            MibeTixBook book = getBook(position);
            vh.titleView.setText(book.getName());
            vh.titleView.setVisibility(View.VISIBLE);
            vh.createView.setVisibility(View.GONE);
            if (selectedBook != null) {
                // Compares IDs, so a different instance of the selected book is still marked.
                vh.checkedView.setVisibility(selectedBook.getId() == book.getId() ? View.VISIBLE : View.GONE);
            } else {
                vh.checkedView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fast_account_book_select_condition_recycle_item, parent, false);
        return new BookViewHolder(view);
    }

    private class BookViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView titleView;
        private AppCompatImageView checkedView;
        private AppCompatImageView createView;

        BookViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_item_fast_account_book_select_condition_title);
            checkedView = view.findViewById(R.id.iv_item_fast_account_book_select_condition_checked);
            createView = view.findViewById(R.id.iv_item_fast_account_book_select_condition_create);
            view.setOnClickListener(v -> handleClick(v));
        }

        private void handleClick(View v) {
            if (listener != null) {
                if (getItemViewType() == 1) {
                    // The create row reports position -1 and a null book, so listeners must check
                    // for null.
                    listener.onItemClick(-1, null);
                } else {
                    // Uses the layout position, which can differ from the adapter position while
                    // updates are pending.
                    int position = getLayoutPosition();
                    MibeTixBook book = getBook(position);
                    listener.onItemClick(position, book);
                }
            }
        }
    }
}
