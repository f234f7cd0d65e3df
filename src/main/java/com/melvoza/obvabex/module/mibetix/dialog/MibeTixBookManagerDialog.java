/*
 * Lets the user pick one stored book from a list and rename or delete it. onViewCreated sets up
 * the list, labels the buttons and starts loading all books from MibeTixBookDao off the main
 * thread; the results reach the adapter on the main thread. Tapping an item stores it in
 * selectedBook and copies its name into the edit field, and the delete and modify buttons act only
 * on that stored book. Each successful write is followed by a DataOperateIntentService call and a
 * MibeTixBookEvent (code 3 for delete, 2 for update), and the dialog then closes.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.mibetix.MibeTixBookSelectAdapter;

import app.database.dao.MibeTixBookDao;

import app.ui.SpaceItemDecoration;

import app.display.DisplayUtils;

import app.ui2.ToastUtils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.services.DataOperateIntentService;
import app.ui2.KeyboardUtils;
import com.melvoza.obvabex.widget.FontEditText;

import reactive.RxUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import event.MibeTixBookEvent;

/**
 * 快账账本管理弹窗
 */
public class MibeTixBookManagerDialog extends AppCompatDialogFragment {

    @BindView(R.id.rv_fast_account_book_manager_recycle)
    RecyclerView mBookManagerRecycleView;

    @BindView(R.id.et_fast_account_book_create_or_modify_name)
    FontEditText mBookModifyNameView;

    @BindView(R.id.leftSpacer)
    LinearLayout leftSpacer;

    @BindView(R.id.button1)
    AppCompatButton button1;

    @BindView(R.id.button2)
    AppCompatButton button2;

    @BindView(R.id.button3)
    AppCompatButton button3;

    @BindView(R.id.rightSpacer)
    LinearLayout rightSpacer;

    @BindView(R.id.buttonPanel)
    LinearLayout buttonPanel;

    @BindView(R.id.contentPanel)
    LinearLayout contentPanel;

    private MibeTixBookSelectAdapter bookAdapter;

    /**
     * Null until the user taps a book; while it is null, delete and modify show a toast and keep
     * the dialog open. It holds the object the adapter reported, so a rename changes that same
     * instance in memory.
     */
    private MibeTixBook selectedBook;

    /**
     * Runs on an io thread through fetchBooks and copies the DAO's books into a new list. Unlike
     * the move dialog, it adds no default "我的" entry, so an empty database gives an empty list.
     */
    private static List queryBooks() throws Exception {
        List<MibeTixBook> books = new ArrayList<>();
        MibeTixBookDao dao = new MibeTixBookDao();
        List<MibeTixBook> dbBooks = dao.getAll();
        books.addAll(dbBooks);
        return books;
    }

    private void showBooks(List books) {
        bookAdapter.setBooks(books);
    }

    /**
     * The position is ignored. The cursor goes after the name, so typing extends it.
     */
    private void onBookSelected(int position, MibeTixBook book) {
        this.selectedBook = book;
        mBookModifyNameView.setText(this.selectedBook.getName());
        mBookModifyNameView.setSelection(this.selectedBook.getName().length());
    }

    /**
     * No arguments are set because the dialog needs none; all its data comes from the database.
     */
    public static MibeTixBookManagerDialog newInstance() {
        return new MibeTixBookManagerDialog();
    }

    Unbinder unbinder;

    /**
     * Dispatch is by view id and matches the labels from setupButtons: button1 cancels, button2
     * deletes the selected book and button3 renames it.
     */
    private void onButtonClicked(View btn) {
        // 隐藏键盘
        KeyboardUtils.hideSoftInput(mBookModifyNameView, mBookModifyNameView.getContext());

        MibeTixBookDao accountBookDao = new MibeTixBookDao();
        //noinspection ConstantConditions
        switch (btn.getId()) {
            case R.id.button1: {
                dismiss();
                break;
            }
            case R.id.button2: {
                // 删除
                if (this.selectedBook == null) {
                    ToastUtils.showWithGravity(getContext(), "请选择账本再试", Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
                }

                // If delete returns false, the dialog still closes, with no message, service call
                // or event.
                boolean deleteSucceed = accountBookDao.delete(this.selectedBook.getId());
                if (deleteSucceed) {
                    DataOperateIntentService.startMibeTixBookDelete(getContext(), this.selectedBook);
                    EventBus.getDefault().post(new MibeTixBookEvent(this.selectedBook, 3));
                }

                dismiss();
                break;
            }
            case R.id.button3: {
                // 修改
                if (this.selectedBook == null) {
                    ToastUtils.showWithGravity(getContext(), "请选择账本再试", Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
                }

                String bookName = this.mBookModifyNameView.getText().toString();
                if (TextUtils.isEmpty(bookName)) {
                    ToastUtils.showWithGravity(getContext(), "请填写账本名", Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
                }

                // The new name is set on the selected book before the duplicate check, so a
                // blocked rename still leaves that in-memory book renamed.
                this.selectedBook.setName(bookName);
                // Another stored book with this name blocks the update and keeps the dialog open;
                // the selected book may keep its own name.
                MibeTixBook sameNameBook = accountBookDao.getByName(bookName);
                if (sameNameBook != null && sameNameBook.getId() != this.selectedBook.getId()) {
                    ToastUtils.showWithGravity(getContext(), "账本名已存在请修改后再试", Toast.LENGTH_LONG, Gravity.CENTER);
                    break;
                }

                // A false update result skips the service call and the event, but the dialog still
                // dismisses.
                boolean updateSucceed = accountBookDao.update(this.selectedBook);
                if (updateSucceed) {
                    DataOperateIntentService.startMibeTixBookUpdate(getContext(), this.selectedBook);
                    EventBus.getDefault().post(new MibeTixBookEvent(this.selectedBook, 2));
                }

                dismiss();
                break;
            }
        }
    }

    private void setButtonText(Button button, CharSequence info) {
        button.setText(info);
        button.setOnClickListener(v -> onButtonClicked(v));
    }



    /**
     * Unlike the create dialog, these labels never change. leftSpacer is made visible here, while
     * rightSpacer keeps whatever state the layout gives it.
     */
    private void setupButtons() {
        setButtonText(button1, "取消");
        setButtonText(button2, "删除");
        setButtonText(button3, "修改");

        setButtonLayout(button1);
        setButtonLayout(button2);
        setButtonLayout(button3);

        leftSpacer.setVisibility(View.VISIBLE);
    }

    /**
     * Gives each button weight 0.5, so the three split the spare width equally. The cast requires
     * a LinearLayout parent; any other parent throws ClassCastException.
     */
    private void setButtonLayout(Button button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5f;
        button.setLayoutParams(params);
    }

    /**
     * The query runs on the io scheduler, and the result is delivered on the main thread, where
     * the adapter is updated. Any error reaching the subscriber is logged with Timber, and
     * setBooks is not called.
     */
    private void fetchBooks() {
        RxUtils.fromCallable(() -> queryBooks())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(books -> showBooks(books), Timber::e);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog =  new AppCompatDialog(getContext(), getTheme());
        dialog.setCanceledOnTouchOutside(false);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fast_account_book_manager, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, every bound view field is null, so nothing may touch the views once the
        // view is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int minWidth = DisplayUtils.getScreenWidth(getContext())
                - DisplayUtils.dp2px(getContext(), 32);

        contentPanel.setMinimumWidth(minWidth);


        bookAdapter = new MibeTixBookSelectAdapter();
        bookAdapter.setShowCreateItem(false);
        mBookManagerRecycleView.setAdapter(bookAdapter);

        // Example: if dp2px returns 30 for 10, the decoration receives 30, 15, 30, 15. An odd
        // value such as 25 gives 12 for the halves, because integer division rounds down.
        int startEndPadding = DisplayUtils.dp2px(getContext(), 10);

        mBookManagerRecycleView.addItemDecoration(new SpaceItemDecoration(
                startEndPadding,
                startEndPadding / 2,
                startEndPadding,
                startEndPadding / 2
        ));

        bookAdapter.setOnItemClickListener((position, book) -> onBookSelected(position, book));

        // setupButtons needs the bound buttons, and fetchBooks needs bookAdapter, which is created
        // above.
        setupButtons();
        fetchBooks();
    }
}
