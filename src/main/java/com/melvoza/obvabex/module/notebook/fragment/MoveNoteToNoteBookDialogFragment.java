/*
 * Bottom sheet that lists every notebook in a horizontal row, lets the user toggle items, and
 * hands the chosen notebooks back through NoteBookSelectListener. The caller preloads a starting
 * selection with setSelectedNoteBooks before the view is created. onViewCreated configures
 * NoteBookListAdapter, and fetchNoteBooks gives it that preselection and loads all notebooks from
 * NoteBookDao through RxUtils, delivering the list on the main thread. Taps change the selection
 * held by the adapter, and the done button reads the adapter's selection rather than
 * selectedNoteBooks.
 */
package com.melvoza.obvabex.module.notebook.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import entity.NoteBookItem;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.notebook.adapter.NoteBookListAdapter;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.database.dao.NoteBookDao;

import app.display.DisplayUtils;
import app.ui2.ToastUtils;

import reactive.RxUtils;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * 移动笔记至合集的选择弹窗
 */
public class MoveNoteToNoteBookDialogFragment extends BottomSheetDialogFragment {

    public static MoveNoteToNoteBookDialogFragment newInstance() {
        return new MoveNoteToNoteBookDialogFragment();
    }

    //选择回调
    private NoteBookSelectListener selectListener;

    /**
     * Created in onViewCreated; from then on it holds the live selection.
     */
    private NoteBookListAdapter adapter;

    //已经选择的笔记本集合
    private ArrayList<NoteBook> selectedNoteBooks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_move_note_to_note_book_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        adapter = new NoteBookListAdapter();
        adapter.setAddItemOptions(false, false);
        adapter.setSelectionMode(true);
        adapter.setSettingIconGone(true);
        // Forwards to onItemClick, which looks the item up in this fragment's adapter by position.
        adapter.setOnItemClickListener((quickAdapter, itemView, position)->{
            onItemClick(quickAdapter, itemView, position);
        });

        RecyclerView rvNoteBook = view.findViewById(R.id.rv_move_note_to_note_book_list);
        rvNoteBook.setAdapter(adapter);
        // Horizontal, so the decoration's left and right gaps are what separate the cards.
        rvNoteBook.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvNoteBook.addItemDecoration(createItemDecoration());

        view.findViewById(R.id.iv_move_note_to_note_book_done).setOnClickListener(v->{onDoneClick(v);});

        //获取笔记本集合
        fetchNoteBooks();
    }

    //获取笔记本集合
    private void fetchNoteBooks() {
        //设置已经选中的数据
        adapter.setSelectedBooks(selectedNoteBooks);
        // The preselection is handed over before the query starts, so it is in place when
        // showNoteBooks fills the list; a failure is logged by Timber::e and showNoteBooks is not
        // called.
        RxUtils.fromCallable(() -> queryNoteBooks())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list)->{showNoteBooks(list);}, Timber::e);
    }

    //构建列表项的尺寸和间距
    private RecyclerView.ItemDecoration createItemDecoration() {
        // Computed once per decoration and reused for every item.
        final int itemHeight = DisplayUtils.dpToPx(getContext(), 130.0F);
        final int itemWidth = DisplayUtils.dpToPx(getContext(), 93.0F);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Can be RecyclerView.NO_POSITION (-1) for a view being removed, which then gets
                // the non-first left gap.
                int position = parent.getChildAdapterPosition(view);

                //自定笔记卡片Item宽度和高度
                view.getLayoutParams().height = itemHeight;
                view.getLayoutParams().width = itemWidth;

                //设置Item 左边间隙
                if (position == 0) {
                    outRect.left = DisplayUtils.dpToPx(view.getContext(), 15.0F);
                } else {
                    outRect.left = DisplayUtils.dpToPx(view.getContext(), 10.0F);
                }
                //设置Item 其他间隙
                outRect.top = DisplayUtils.dpToPx(view.getContext(), 6.0F);
                outRect.bottom = DisplayUtils.dpToPx(view.getContext(), 10.0F);

                //设置Item 右边间隙
                if (position == parent.getAdapter().getItemCount() - 1) {
                    // With three cards the left gaps are dpToPx of 15, 10 and 10, and only the
                    // third also gets a right gap of 15, so both ends of the row match.
                    outRect.right = DisplayUtils.dpToPx(view.getContext(), 15.0F);
                }
            }
        };
    }

    //完成按钮点击
    private void onDoneClick(View view) {
        // Checks the adapter's live selection, so a preselection the user has toggled entirely off
        // blocks completion with a toast.
        if (adapter.getSelectedBooks().size() <= 0) {
            ToastUtils.showText(getContext(), "请选择合集", Toast.LENGTH_SHORT);
            return;
        }
        // The sheet is dismissed only when a listener is set to receive the list.
        if (selectListener != null) {
            selectListener.onNoteBooksSelected(adapter.getSelectedBooks());
            dismiss();
        }
    }

    private void onItemClick(BaseQuickAdapter quickAdapter, View itemView, int position) {
        final NoteBookItem noteBookItem = adapter.getItem(position);
        // Only items of type 2 carry a notebook to toggle; taps on other item types do nothing.
        if(noteBookItem.getItemType() == 2) {
            final NoteBook noteBook = noteBookItem.getNoteBook();
            //修改已选集合
            adapter.toggleSelectedBook(noteBook);
            //刷新item
            adapter.refreshNotifyItemChanged(position);
        }
    }

    //设置已选中的NoteBook集合
    public MoveNoteToNoteBookDialogFragment setSelectedNoteBooks(List<NoteBook> selectedNoteBooks) {
        // A null argument empties the preselection; otherwise the notebooks are appended, so
        // repeated calls accumulate, duplicates included.
        if (selectedNoteBooks == null) {
            this.selectedNoteBooks.clear();
        } else {
            this.selectedNoteBooks.addAll(selectedNoteBooks);
        }
        return this;
    }

    //设置选择监听
    public MoveNoteToNoteBookDialogFragment setSelectListener(NoteBookSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    /**
     * Wraps each NoteBook from getAllNoteBooks in a NoteBookItem in the DAO's order; it declares
     * Exception so a DAO failure propagates out of the callable.
     */
    private static List queryNoteBooks() throws Exception{
        List<NoteBookItem> list = new ArrayList<>();
        for (final NoteBook noteBook : new NoteBookDao().getAllNoteBooks()) {
            list.add(new NoteBookItem(noteBook));
        }
        return list;
    }

    private void  showNoteBooks(List list) {
        // Replaces the adapter's whole data set with the queried items.
        adapter.setNewData(list);
    }

    public interface NoteBookSelectListener {

        /**
         * Receives the adapter's selection at the moment done is pressed, which onDoneClick
         * guarantees is not empty.
         */
        void onNoteBooksSelected(List<NoteBook> noteBooks);
    }
}
