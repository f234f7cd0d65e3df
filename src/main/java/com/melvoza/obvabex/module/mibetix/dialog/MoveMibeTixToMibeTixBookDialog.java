/*
 * A bottom sheet that lists a default "我的" entry followed by all stored books and lets the user
 * choose one. The adapter is created with the fragment, so a caller can preselect a book through
 * selectBook before the sheet is shown. After the list loads off the main thread, the first entry
 * is selected if nothing was. Tapping an item changes only the adapter's selection; done passes
 * the selection to the listener and closes the sheet, and each dismissal then calls the dismiss
 * callback.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.util.Consumer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.mibetix.MibeTixBookSelectAdapter;

import app.database.dao.MibeTixBookDao;

import app.ui.SpaceItemDecoration;

import app.display.DisplayUtils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.baidu.mobstat.StatService;

import reactive.RxUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 移动快账到账本弹框
 */
public class MoveMibeTixToMibeTixBookDialog extends BottomSheetDialogFragment {

    public interface BookSelectListener {
        void onSelected(MibeTixBook book);
    }

    private Consumer<MoveMibeTixToMibeTixBookDialog> dismissCallback;
    private BookSelectListener listener;
    private MibeTixBookSelectAdapter adapter;

    /**
     * Creating the adapter here, rather than in onViewCreated, lets selectBook work before the
     * view exists.
     */
    public MoveMibeTixToMibeTixBookDialog() {
        adapter = new MibeTixBookSelectAdapter();
    }

    public MoveMibeTixToMibeTixBookDialog setListener(BookSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns void, unlike setListener and selectBook, so it cannot be chained after them.
     */
    public void setDismissCallback(Consumer<MoveMibeTixToMibeTixBookDialog> dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public MoveMibeTixToMibeTixBookDialog selectBook(MibeTixBook book) {
        adapter.setSelectedBook(book);
        return this;
    }

    private void showBooks(List books) {
        adapter.setBooks(books);

        // queryBooks always puts the default entry first, so get(0) exists whenever showBooks
        // receives its list. A book chosen earlier through selectBook keeps its selection.
        if (adapter.getSelectedBook() == null) {
            adapter.setSelectedBook((MibeTixBook) books.get(0));
        }
    }

    private void onDoneClicked(View btn) {
        // With no listener set, tapping done does nothing and the sheet stays open.
        if (listener != null) {
            listener.onSelected(adapter.getSelectedBook());
            dismiss();
        }
    }

    private void onBookSelected(int position, MibeTixBook book) {
        adapter.setSelectedBook(book);
    }


    public static MoveMibeTixToMibeTixBookDialog newInstance() {
        return new MoveMibeTixToMibeTixBookDialog();
    }

    private void loadBooks() {
        // The query runs on the io scheduler, and the list reaches the adapter on the main thread;
        // errors that reach the subscriber are only logged with Timber.
        RxUtils.fromCallable(() -> queryBooks())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(books -> showBooks(books), Timber::e);
    }

    private static List queryBooks() throws Exception {
        List<MibeTixBook> books = new ArrayList<>();

        // 默认
        MibeTixBook defaultBook = new MibeTixBook();
        // Id 0 marks the default entry, which is built here and is not read from the DAO.
        defaultBook.setId(0);
        defaultBook.setName("我的");
        books.add(defaultBook);

        MibeTixBookDao dao = new MibeTixBookDao();
        List<MibeTixBook> dbBooks = dao.getAll();
        books.addAll(dbBooks);

        return books;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter.setShowCreateItem(false);
        RecyclerView recycleView = (RecyclerView) view.findViewById(R.id.rv_move_fast_account_to_fast_account_book_recycle);
        recycleView.setAdapter(adapter);

        int startEndPading = DisplayUtils.dp2px(getContext(), 10);
        recycleView.addItemDecoration(new SpaceItemDecoration(
                startEndPading,
                startEndPading/2,
                startEndPading,
                startEndPading/2));

        view.findViewById(R.id.iv_move_fast_account_to_fast_account_book_done)
                .setOnClickListener(btn -> {
                    onDoneClicked(btn);
                });

        adapter.setOnItemClickListener((position, book) -> {
            onBookSelected(position, book);
        });

        loadBooks();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including the one after done, and passes this dialog to the
        // callback.
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.accept(this);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_move_fast_account_to_fast_account_book_dialog, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 百度统计页面结束
        StatService.onPageEnd(getActivity(), "移动快账到账本弹窗");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 百度统计页面开始
        StatService.onPageStart(getActivity(), "移动快账到账本弹窗");
    }

}
