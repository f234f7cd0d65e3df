/*
 * Shows a centred dialog that creates a new book or, when the fragment's arguments hold a stored
 * book under "data" with an id above zero, edits or deletes that book. onCreate chooses the mode
 * and the book instance, and onCreateView binds the views. onActivityCreated then sets up the
 * suggested-name grid, sets the button labels and fills the name field, in that order. All three
 * buttons share onButtonClicked, which dispatches by view id, writes through MibeTixBookDao,
 * starts DataOperateIntentService and posts a MibeTixBookEvent. The book field and modifyMode are
 * the state that links these steps.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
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

import com.melvoza.obvabex.module.multiple_image.GridSpacingItemDecoration;

import app.display.DisplayUtils;

import app.ui2.ToastUtils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.services.DataOperateIntentService;
import app.ui2.KeyboardUtils;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import event.MibeTixBookEvent;

/**
 * 快账账本创建/修改弹窗
 */
public class MibeTixBookCreateOrModifyDialog extends AppCompatDialogFragment {


    /**
     * 账本
     */
    private MibeTixBook book;

    /**
     * 修改模式
     */
    private boolean modifyMode;

    /**
     * 适配器
     */
    private MibeTixBookSelectAdapter recommendAdapter;

    @BindView(R.id.tv_fast_account_book_create_or_modify_title)
    FontTextView mCreateOrModifyTitleView;

    @BindView(R.id.et_fast_account_book_create_or_modify_name)
    FontEditText mCreateOrModifyNameView;

    @BindView(R.id.leftSpacer)
    LinearLayout leftSpacer;

    @BindView(R.id.button1)
    Button button1;

    @BindView(R.id.button2)
    Button button2;

    @BindView(R.id.button3)
    Button button3;

    @BindView(R.id.rightSpacer)
    LinearLayout rightSpacer;

    @BindView(R.id.buttonPanel)
    LinearLayout buttonPanel;

    @BindView(R.id.contentPanel)
    LinearLayout contentPanel;

    @BindView(R.id.rv_mibetix_book_recommend_recycle)
    RecyclerView mBookRecommendRecycle;

    /**
     * Handles all three buttons. The keyboard is hidden first so it does not stay up after the
     * dialog closes. The labels come from updateButtons, and in modify mode the buttons cancel,
     * delete and modify this book.
     */
    private void onButtonClicked(View btn) {
        // 隐藏键盘
        KeyboardUtils.hideSoftInput(mCreateOrModifyNameView, mCreateOrModifyNameView.getContext());

        MibeTixBookDao accountBookDao = new MibeTixBookDao();
        //noinspection ConstantConditions
        switch (btn.getId()) {
            // Opens the manager before dismissing, while this fragment is still attached to its
            // fragment manager. In modify mode this button only cancels.
            case R.id.button1: {
                // 到管理账本界面去
                if (!modifyMode) {
                    MibeTixBookManagerDialog.newInstance().show(getFragmentManager(), "管理账本");
                }
                dismiss();
                break;
            }
            case R.id.button2: {
                // 取消; in modify mode 删除, as the book manager deletes
                if (modifyMode && accountBookDao.delete(this.book.getId())) {
                    DataOperateIntentService.startMibeTixBookDelete(getContext(), this.book);
                    // Code 3 goes with the delete service call here, as code 2 goes with update
                    // and code 1 goes with add further down.
                    EventBus.getDefault().post(new MibeTixBookEvent(this.book, 3));
                }
                dismiss();
                break;
            }
            case R.id.button3: {
                // 确定
                String bookName = mCreateOrModifyNameView.getText().toString();
                if (TextUtils.isEmpty(bookName)) {
                    ToastUtils.showWithGravity(getContext(), "请填写账本名", Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
                }

                // The name is written to the book object before the duplicate check, so a blocked
                // attempt still leaves this.book holding the typed name.
                this.book.setName(bookName);

                // If getByName finds another book with this name, the insert (in modify mode the
                // update) is blocked and the dialog stays open. A modified book may keep its name.
                MibeTixBook sameNameBook = accountBookDao.getByName(bookName);
                if (sameNameBook != null && sameNameBook.getId() != this.book.getId()) {
                    ToastUtils.showWithGravity(getContext(), "账本名已存在不能重复添加", Toast.LENGTH_LONG, Gravity.CENTER);
                    break;
                }

                // In modify mode the book is updated in place, as the book manager does.
                if (modifyMode) {
                    // A false result from update skips the service call and the event, but the
                    // dialog still closes.
                    if (accountBookDao.update(this.book)) {
                        DataOperateIntentService.startMibeTixBookUpdate(getContext(), this.book);
                        EventBus.getDefault().post(new MibeTixBookEvent(this.book, 2));
                    }
                    dismiss();
                    break;
                }

                // insert returns the new row id, and only a positive value counts as success. The
                // id is copied onto the book before the service receives it. For example, a return
                // of 7 gives the book id 7, while 0 or -1 skips the service and event but still
                // dismisses.
                int newBookId = accountBookDao.insert(this.book);
                if (newBookId > 0) {
                    this.book.setId(newBookId);
                    DataOperateIntentService.startMibeTixBookAdd(getContext(), this.book);
                    // Unlike the update and delete events, the add event carries no book, only the
                    // code 1.
                    EventBus.getDefault().post(new MibeTixBookEvent(1));
                }
                dismiss();
                break;
            }
        }
    }

    /**
     * The labels change with the mode, but the click handler dispatches on view id. So button1
     * means manage books or cancel, button2 means cancel or delete, and button3 means confirm or
     * modify, depending on modifyMode. Any label change here must be matched in onButtonClicked.
     */
    private void updateButtons() {
        if (modifyMode) {
            setButtonText(button1, "取消");
            setButtonText(button2, "删除");
            setButtonText(button3, "修改");

            setButtonLayout(button1);
            setButtonLayout(button2);
            setButtonLayout(button3);
        } else {
            setButtonText(button1, "管理账本");
            setButtonText(button2, "取消");
            setButtonText(button3, "确定");

            setButtonLayout(button1);
            setButtonLayout(button2);
            setButtonLayout(button3);
        }
    }

    /**
     * Gives each of the three buttons the same weight, 0.5, so the LinearLayout splits its spare
     * width equally among them. The cast requires each button's parent to be a LinearLayout; any
     * other parent type throws ClassCastException.
     */
    private void setButtonLayout(Button button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5f;
        button.setLayoutParams(params);
    }

    /**
     * Besides filling the grid, this is where modify mode fills the name field and replaces the
     * title. It must therefore run after the views are bound and after recommendAdapter exists.
     * The ten suggested books carry only names, never ids.
     */
    private void loadRecommendBooks() {
        if (modifyMode) {
            mCreateOrModifyNameView.setText(this.book.getName());
            mCreateOrModifyTitleView.setText("编辑账本");
        }

        String[] bookNames = {  "家庭", "工作", "学习", "旅游", "装修", "生意",
                "社交应酬", "宝贝", "健康医疗", "汽车"};

        List<MibeTixBook> recommendBooks = new ArrayList<>();
        for (String name : bookNames) {
            MibeTixBook book = new MibeTixBook();
            book.setName(name);
            recommendBooks.add(book);
        }
        recommendAdapter.setBooks(recommendBooks);
    }

    /**
     * Copies only the name into the field and puts the cursor after its last character. The tapped
     * book object and its position are not kept, so the book being created or edited remains
     * this.book.
     */
    private void onRecommendBookClicked(int position, MibeTixBook book) {
        mCreateOrModifyNameView.setText(book.getName());
        mCreateOrModifyNameView.setSelection(book.getName().length());
    }

    /**
     * The bundle is empty, so onCreate finds no "data" entry and the dialog opens in create mode.
     * Modify mode needs a bundle that holds the book under "data".
     */
    public static MibeTixBookCreateOrModifyDialog newInstance() {
        MibeTixBookCreateOrModifyDialog dialog = new MibeTixBookCreateOrModifyDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    Unbinder unbinder;

    /**
     * Each call attaches the same onButtonClicked handler, so calling it again for a button only
     * replaces the label.
     */
    public void setButtonText(Button button, CharSequence info) {
        button.setText(info);
        button.setOnClickListener(v -> onButtonClicked(v));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Example: on a screen 1080 px wide where dp2px gives 96 for 32, the content panel is at
        // least 984 px wide.
        int minWidth = DisplayUtils.getScreenWidth(getContext())
                - DisplayUtils.dp2px(getContext(), 32);

        contentPanel.setMinimumWidth(minWidth);

        recommendAdapter = new MibeTixBookSelectAdapter();
        recommendAdapter.setShowCreateItem(false);
        mBookRecommendRecycle.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener((position, book) -> onRecommendBookClicked(position, book));

        // Five is passed only to the spacing decoration; with ten suggestions that makes two rows
        // of five. The spacing is 8 converted by dp2px.
        int spanCount = 5;
        int spacing = DisplayUtils.dp2px(getContext(), 8);
        mBookRecommendRecycle.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, true));

        // updateButtons runs before loadRecommendBooks; both need the views that onCreateView
        // bound, and loadRecommendBooks needs the adapter created above.
        updateButtons();
        loadRecommendBooks();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            MibeTixBook book = (MibeTixBook) getArguments().getSerializable("data");
            this.book = book;
            // No book, or a book with id 0 or below, means create mode. The passed object is then
            // replaced by a new empty MibeTixBook, so none of its fields carry over.
            modifyMode = book != null && book.getId() > 0;
            if (!modifyMode) {
                this.book = new MibeTixBook();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog =  new AppCompatDialog(getContext(), getTheme());
        // Touches outside the dialog do not close it, so the user leaves through the buttons or
        // the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fast_account_book_create_or_modify, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views. After that, the
        // view fields are null until the next onCreateView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
