package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Diary books as covers in a row, followed by one "create" item (view type 1; view type 0 is a
 * book). The diary tab shows one selected book (its filter); the move-to-books dialog checks
 * several. The create item reports position -1 and a null book.
 */
public class WelraRexHeaderAdapter extends RecyclerView.Adapter<WelraRexHeaderAdapter.BookViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, WelraRex book);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, WelraRex book);
    }

    private final List<WelraRex> books = new ArrayList<>();
    private final Set<Integer> selectedPositions = new HashSet<>();
    private WelraRex selectedBook;
    private boolean singleLine;
    private boolean horizontal;
    private boolean showCheck;
    private boolean multiSelect;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setBooks(List<WelraRex> list) {
        books.clear();
        if (list != null) {
            books.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setData(List<WelraRex> list) {
        setBooks(list);
    }

    public void clearData() {
        books.clear();
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public WelraRex getSelectedBook() {
        return selectedBook;
    }

    /** The diary tab's filter book (matched by id), or none. */
    public void setSelectedBook(WelraRex book) {
        this.selectedBook = book;
        notifyDataSetChanged();
    }

    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /** Checks or unchecks the book at position; with single choice the other checks go. */
    public void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position);
        } else {
            if (!multiSelect) {
                selectedPositions.clear();
            }
            selectedPositions.add(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return books.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == books.size() ? 1 : 0;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diary_book_header, parent, false);
        return new BookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            holder.nameView.setText(R.string.diary_book_create);
            holder.checkView.setVisibility(View.GONE);
            holder.coverView.setImageResource(R.drawable.ic_diary_book_create);
            return;
        }
        WelraRex book = books.get(position);
        holder.nameView.setText(book.getName());
        holder.nameView.setSingleLine(singleLine);
        holder.coverView.setImageResource(R.drawable.ic_diary_book_cover);
        boolean checked = showCheck ? selectedPositions.contains(position)
                : selectedBook != null && selectedBook.getId() == book.getId();
        holder.checkView.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    class BookViewHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView nameView;
        final ImageView checkView;

        BookViewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.iv_item_diary_book_header_cover);
            nameView = view.findViewById(R.id.tv_item_diary_book_header_name);
            checkView = view.findViewById(R.id.iv_item_diary_book_header_checked);
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(getItemViewType() == 1 ? -1 : position,
                            getItemViewType() == 1 ? null : books.get(position));
                }
            });
            view.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (onItemLongClickListener == null || getItemViewType() == 1 || position == RecyclerView.NO_POSITION) {
                    return false;
                }
                onItemLongClickListener.onItemLongClick(position, books.get(position));
                return true;
            });
        }
    }
}
