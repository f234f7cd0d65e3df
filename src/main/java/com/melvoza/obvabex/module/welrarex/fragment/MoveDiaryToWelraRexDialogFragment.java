/*
 * Shows a bottom sheet with the stored WelraRex records in a horizontal, checkable strip and
 * passes the user's pick to an OnBooksSelectedListener. Records are read from WelraRexDao on a
 * background thread and shown on the main thread. Before the data is set, any preselected records
 * are matched by id to mark their positions. Two selection states run side by side: the adapter's
 * checked positions and the selectedBooks list, which onBookItemClick keeps in step. A
 * DataChangeEvent of type 1, 2 or 3 arriving on EventBus reloads the strip.
 */
package com.melvoza.obvabex.module.welrarex.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.welrarex.activity.WelraRexCreateOrModifyActivity;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;

import adapter.WelraRexHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.database.dao.WelraRexDao;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import event.DataChangeEvent;

import density.DensityUtils;
import app.ui2.ToastUtils;

/**
 * Description: 添加日记到日记本的Dialog
 */

public class MoveDiaryToWelraRexDialogFragment extends BottomSheetDialogFragment {

    private OnBooksSelectedListener selectionListener;

    /**
     * Holds the records picked so far, compared by getId. The done button hands over this list,
     * not the adapter's positions.
     */
    private final List<WelraRex> selectedBooks = new ArrayList<>();

    /**
     * Read only in onViewCreated, so it has to be set before the sheet is shown.
     */
    private boolean multiSelect = false;
    private WelraRexHeaderAdapter bookAdapter;

    public static MoveDiaryToWelraRexDialogFragment newInstance() {
        return new MoveDiaryToWelraRexDialogFragment();
    }

    // region set-get

    public MoveDiaryToWelraRexDialogFragment setSelectedBooks(List<WelraRex> books) {
        // A null argument empties the list. Otherwise the records are appended to those already
        // held, so call this before the sheet is shown if their positions are to be pre-checked.
        if (books == null) {
            this.selectedBooks.clear();
        } else {
            this.selectedBooks.addAll(books);
        }
        return this;
    }

    public MoveDiaryToWelraRexDialogFragment setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public MoveDiaryToWelraRexDialogFragment setSelectionListener(OnBooksSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    // endregion

    // region events

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_move_diary_to_diary_book_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run more than once for one instance, and EventBus throws when the same
        // subscriber registers twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts from the first onStart until onDestroy, so events that arrive while
        // the sheet is stopped still trigger a reload.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, where loadBooks must run because it
     * clears the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelraRexEventThread(final DataChangeEvent event) {
        switch (event.getType()) {
            case 1:
            case 2:
            case 3:
                loadBooks();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bookAdapter = new WelraRexHeaderAdapter();
        bookAdapter.setShowCheck(true);
        bookAdapter.setMultiSelect(multiSelect);
        // The adapter reports taps here. Its selection and check-mark settings must be set before
        // any data arrives.
        bookAdapter.setOnItemClickListener((index, book) -> onBookItemClick(index, book));
        RecyclerView recyclerView = view.findViewById(R.id.rv_move_diary_to_diary_book_list);
        recyclerView.setAdapter(bookAdapter);
        // The strip scrolls sideways. Item size and spacing come from createItemDecoration, not
        // from the item layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(createItemDecoration());
        view.findViewById(R.id.iv_move_diary_to_diary_book_done).setOnClickListener(view1 -> onDoneClick(view1));
        loadBooks();
    }

    /**
     * A tap with a negative position and a null record opens WelraRexCreateOrModifyActivity with 0
     * instead of selecting. Any other tap first lets the adapter toggle its own check, then
     * mirrors that change in selectedBooks.
     */
    private void onBookItemClick(int position, WelraRex book) {
        if (position < 0 && book == null) {
            startActivity(WelraRexCreateOrModifyActivity.newIntent(getContext(), 0));
        } else {
            bookAdapter.toggleSelection(position);
            boolean hasBook = false;
            int index = 0;
            // Searches by id. On a match, index is that record's slot in the list.
            for (WelraRex welraRex : selectedBooks) {
                if (welraRex.getId() == book.getId()) {
                    hasBook = true;
                    break;
                }
                index++;
            }
            if (hasBook) {
                selectedBooks.remove(index);
            } else {
                // In single-select mode a new pick replaces the old one: with A chosen, tapping B
                // leaves only B, and tapping B again leaves the list empty.
                if (!multiSelect) {
                    selectedBooks.clear();
                }
                selectedBooks.add(book);
            }
        }
    }

    private void loadBooks() {
        // The strip is emptied at once, so old entries are gone while the new query runs.
        bookAdapter.clearData();
        // The query runs on the computation scheduler and results come back on the main thread. An
        // error is only logged through Timber, which leaves the strip empty.
        Observable.create(subscriber -> fetchBooks((Subscriber<? super List<WelraRex>>) subscriber))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(books -> onBooksLoaded((List<WelraRex>) books), Timber::e);
    }

    private static void fetchBooks(Subscriber<? super List<WelraRex>> subscriber) {
        // Emits exactly one list, the whole result of listBooks, then completes.
        subscriber.onNext(new WelraRexDao().listBooks());
        subscriber.onCompleted();
    }

    private void onBooksLoaded(List<WelraRex> diaryBooks) {
        // Each loaded record whose id matches a selected one adds its index to the adapter's
        // selected positions before setData. For example, loaded ids [5, 8] with selected id 8
        // marks position 1.
        if (diaryBooks != null && selectedBooks != null && selectedBooks.size() > 0) {
            for (int i = 0; i < diaryBooks.size(); i++) {
                WelraRex book = diaryBooks.get(i);
                for (WelraRex selectedBook : selectedBooks) {
                    if (book.getId() == selectedBook.getId()) {
                        bookAdapter.getSelectedPositions().add(i);
                    }
                }
            }
        }
        bookAdapter.setData(diaryBooks);
    }

    private void onDoneClick(View view) {
        // An empty selection shows a toast and keeps the sheet open.
        if (selectedBooks.size() <= 0) {
            ToastUtils.showText(getContext(), "请选择日记本", Toast.LENGTH_SHORT);
            return;
        }
        if (selectionListener != null) {
            // Passes the fragment's own list object. The sheet closes only when a listener is
            // attached.
            selectionListener.onBooksSelected(selectedBooks);
            dismiss();
        }
    }

    // endregion

    // region recyclerView item decoration

    private RecyclerView.ItemDecoration createItemDecoration() {
        // Sizes are worked out once, from the fragment's context, and shared by every item.
        final int height = DensityUtils.dpToPxWithContext(getContext(), 130.0F);
        final int width = DensityUtils.dpToPxWithContext(getContext(), 93.0F);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Every child is forced to 93dp by 130dp through its layout params, whatever its
                // layout says.
                view.getLayoutParams().height = height;
                view.getLayoutParams().width = width;
                // The first item gets a 15dp left edge and later items a 10dp gap, while the last
                // item gets a 15dp right edge. This gives the strip equal margins at both ends.
                if (position == 0) {
                    outRect.left = DensityUtils.dpToPxWithContext(view.getContext(), 15.0F);
                } else {
                    outRect.left = DensityUtils.dpToPxWithContext(view.getContext(), 10.0F);
                }
                outRect.top = DensityUtils.dpToPxWithContext(view.getContext(), 6.0F);
                outRect.bottom = DensityUtils.dpToPxWithContext(view.getContext(), 10.0F);
                if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = DensityUtils.dpToPxWithContext(view.getContext(), 15.0F);
                }
            }
        };
        return itemDecoration;
    }

    // endregion

    // region interfaces

    public interface OnBooksSelectedListener {
        void onBooksSelected(List<WelraRex> selectedBooks);
    }

    // endregion
}
